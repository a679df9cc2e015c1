/*
 * Immutable holder for a single Boolean value, which may be null.
 */
package zalrazo.pha.dto;

class BooleanResponse {
    private final Boolean value;

    public BooleanResponse(Boolean val){
        value = val;
    }

    public Boolean getValue() {
        return value;
    }
}
