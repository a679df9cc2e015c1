/*
 * Lists the client platforms: phone and tablet, for iOS and for Android.
 */
package zalrazo.pha.dto.versions;

public enum ClientType {
    IOS_PHONE,
    IOS_TABLET,
    ANDROID_PHONE,
    ANDROID_TABLET
}
