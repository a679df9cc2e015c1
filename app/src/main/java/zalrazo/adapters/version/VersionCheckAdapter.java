/*
 * Checks with the server whether this Android phone build may keep running, and passes the answer
 * to a caller-supplied callback. The constructor hands the base async adapter the response type,
 * the endpoint path, a query map holding the app's version string, and a lambda that unpacks the
 * reply. Missing replies count as a pass. Error alerts and the auth header are both switched off
 * for this request.
 */
package zalrazo.adapters.version;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.pha.dto.versions.ClientType;

public class VersionCheckAdapter extends AsyncAdapter<VersionCheckAdapter.VersionResponse> {

    public VersionCheckAdapter(final VersionCheckCallback callback) {
        // The lambda passes valid and redirectUrl straight through. When the response or its
        // status is null, it reports isValid true with no redirect URL instead.
        super(VersionResponse.class, "versions/check/android/phone", VersionCheckAdapter.versionMap(),
            (versionResponse, adapterError) -> {
                if (versionResponse != null && versionResponse.getClientVersionStatus() != null) {
                    final VersionResponse.ClientVersionStatus clientVersionStatus = versionResponse
                        .getClientVersionStatus();
                    callback.onVersionCheck(clientVersionStatus.getValid(), clientVersionStatus.getRedirectUrl());
                } else {
                    // if we can't check the version, assume OK to run
                    callback.onVersionCheck(true, null);
                }
            });
    }

    /**
     * Returns false for every exception, whatever its type.
     */
    @Override
    public boolean shouldAlertForError(final Exception e) {
        return false;
    }

    /**
     * Returns false, so this request is sent without the auth header.
     */
    @Override
    protected boolean useAuthHeader() {
        return false;
    }

    /**
     * This must be static because it is evaluated inside the super(...) call, before the instance
     * exists. It returns a fresh one-entry map whose only key is "versionString".
     */
    private static Map<String, String> versionMap() {
        final Map<String, String> result = new HashMap<>();
        final String versionString = WeatherAppApplication.getApplication().applicationVersionString();
        result.put("versionString", versionString);
        return result;
    }

    /**
     * Receives the check result. redirectUrl is null whenever the check could not be read.
     */
    public interface VersionCheckCallback {
        void onVersionCheck(boolean isValid, String redirectUrl);
    }

    /**
     * Reply body for the version check. It holds one status object, which may be null.
     */
    static class VersionResponse {
        private ClientVersionStatus clientVersionStatus;

        ClientVersionStatus getClientVersionStatus() {
            return clientVersionStatus;
        }

        public void setClientVersionStatus(final ClientVersionStatus clientVersionStatus) {
            this.clientVersionStatus = clientVersionStatus;
        }

        /**
         * Status of this client build. getValid and getRedirectUrl are package-private and are
         * read by the constructor's lambda. valid is a boxed Boolean, so it can be null.
         */
        static class ClientVersionStatus {
            private Boolean valid;
            private ClientType clientType;
            private String redirectUrl;
            private String versionString;

            public String getVersionString() {
                return versionString;
            }

            public void setVersionString(final String versionString) {
                this.versionString = versionString;
            }

            Boolean getValid() {
                return valid;
            }

            public void setValid(final Boolean valid) {
                this.valid = valid;
            }

            public ClientType getClientType() {
                return clientType;
            }

            public void setClientType(final ClientType clientType) {
                this.clientType = clientType;
            }

            String getRedirectUrl() {
                return redirectUrl;
            }

            public void setRedirectUrl(final String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }
        }
    }
}
