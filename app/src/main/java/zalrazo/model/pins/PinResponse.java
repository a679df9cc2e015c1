/*
 * Holds one Pin as the whole body of a single-pin response.
 */
package zalrazo.model.pins;

public class PinResponse {

	private Pin pin;

	public Pin getPin() {
		return pin;
	}
}
