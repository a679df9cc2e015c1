package zalrazo.model.pins;

/**
 * The pin as the app receives it from the API (pins lists and pins/{id}).
 */
public class Pin extends zalrazo.pha.model.pins.Pin {
}
