/*
 * Enum with two constants, APPLICATION and USER, carrying no code or behavior.
 */
package zalrazo.pha.model.channels;

public enum ChannelType {
    APPLICATION,
    USER
}
