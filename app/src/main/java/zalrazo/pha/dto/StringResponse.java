/*
 * Immutable holder for a single String value, which may be null.
 */
package zalrazo.pha.dto;

class StringResponse {
    private final String string;

    public StringResponse(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
