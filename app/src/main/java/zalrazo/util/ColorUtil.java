/*
 * Picks a random opaque colour from a fixed palette.
 */
package zalrazo.util;

import java.util.Random;

public class ColorUtil {

    // Flat colours dark enough for white text.
    private static final int[] FLAT_COLORS = {
            0xFF1ABC9C, 0xFF2ECC71, 0xFF3498DB, 0xFF9B59B6, 0xFF34495E,
            0xFFE67E22, 0xFFE74C3C, 0xFF16A085, 0xFF2980B9, 0xFF8E44AD
    };

    /**
     * One shared generator serves all calls; nextInt(10) gives an index from 0 to 9, each equally
     * likely.
     */
    private static final Random random = new Random();

    public static int randomFlatColor() {
        return FLAT_COLORS[random.nextInt(FLAT_COLORS.length)];
    }
}
