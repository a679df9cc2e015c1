/*
 * Media kinds for pin content, serialized with Jackson as int codes 0 to 3. A kind is resolved
 * either from such a code or from a MIME type string.
 */
package zalrazo.pha.model.pins;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum MediaType {
    UNKNOWN(0),
    JPG(1),
    PNG(2),
    MP4(3);

    private final int value;

    MediaType(int i) {
        this.value = i;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    @JsonCreator
    public static MediaType fromValue(int i) {
        for (MediaType v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for MediaType");
    }

    /**
     * Matches exact lowercase strings only, so "image/JPEG" or "image/png; q=1" fall to UNKNOWN,
     * while both jpeg spellings give JPG. A null argument throws NullPointerException from the
     * string switch.
     */
    public static MediaType fromMimeString(String mimeString) {
        switch (mimeString) {
            case "image/jpeg":
            case "image/jpg":
                return MediaType.JPG;
            case "image/png":
                return MediaType.PNG;
            case "video/mp4":
                return MediaType.MP4;
            default:
                return MediaType.UNKNOWN;
        }
    }

}
