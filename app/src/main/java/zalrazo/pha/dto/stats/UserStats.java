/*
 * Immutable set of four per-user counts, fixed at construction and exposed read-only through
 * getters.
 */
package zalrazo.pha.dto.stats;

public class UserStats {
    private final int pinCount;
    private final int pinViewCount;
    private final int commentPostedCount;
    private final int pinCommentCount;

    /**
     * The arguments must follow the order of the field declarations; because all four are int,
     * swapping any two still compiles without warning.
     */
    public UserStats(int pinCount, int pinViewCount, int commentPostedCount, int pinCommentCount) {
        this.pinCount = pinCount;
        this.pinViewCount = pinViewCount;
        this.commentPostedCount = commentPostedCount;
        this.pinCommentCount = pinCommentCount;
    }

    public int getPinCount() {
        return pinCount;
    }

    public int getPinViewCount() {
        return pinViewCount;
    }

    public int getCommentPostedCount() {
        return commentPostedCount;
    }

    public int getPinCommentCount() {
        return pinCommentCount;
    }
}
