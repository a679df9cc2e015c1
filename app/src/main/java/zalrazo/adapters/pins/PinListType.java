/*
 * Chooses the request path and filter parameters LoadPinsListAdapter uses for a pin list.
 */
package zalrazo.adapters.pins;

public enum PinListType {
    PIN_IDS, USER_ID, CATEGORY_IDS, APP_ID
}
