/*
 * Immutable record that pairs a version string and client type with a validity flag and a redirect
 * URL, all set once in the constructor.
 */
package zalrazo.pha.dto.versions;

class ClientVersionStatus {
    private final String versionString;
    /**
     * This is a boxed Boolean, so valid may be null as well as true or false, and unboxing it
     * unchecked would throw.
     */
    private final Boolean valid;
    private final ClientType clientType;
    private final String redirectUrl;

    public ClientVersionStatus(String versionString, Boolean valid, ClientType clientType, String redirectUrl) {
        this.versionString = versionString;
        this.valid = valid;
        this.clientType = clientType;
        this.redirectUrl = redirectUrl;
    }

    public String getVersionString() {
        return versionString;
    }

    public Boolean getValid() {
        return valid;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
