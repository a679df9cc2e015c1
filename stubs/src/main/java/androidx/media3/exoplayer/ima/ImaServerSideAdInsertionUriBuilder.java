// Stand-in for the Media3 IMA extension (media3-exoplayer-ima is not served here): builds the
// ssai:// stream URI that names a DAI asset and the stream's own URL; no ad server is contacted.
package androidx.media3.exoplayer.ima;

import android.net.Uri;

import java.util.Map;

public final class ImaServerSideAdInsertionUriBuilder {
    private String assetKey;
    private Map<String, String> adTagParameters;
    private int format;
    private String contentUrl;

    public ImaServerSideAdInsertionUriBuilder setAssetKey(String assetKey) {
        this.assetKey = assetKey;
        return this;
    }

    public ImaServerSideAdInsertionUriBuilder setAdTagParameters(Map<String, String> parameters) {
        adTagParameters = parameters;
        return this;
    }

    public ImaServerSideAdInsertionUriBuilder setFormat(int format) {
        this.format = format;
        return this;
    }

    public ImaServerSideAdInsertionUriBuilder setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    /**
     * No field is checked before building, while the library's builder refuses to build without an
     * asset key or a content source and video ID.
     */
    public Uri build() {
        Uri.Builder b = new Uri.Builder().scheme("ssai").authority("dai.google.com").appendQueryParameter("assetKey", assetKey)
                .appendQueryParameter("format", String.valueOf(format))
                .appendQueryParameter("contentUrl", contentUrl);
        if (adTagParameters != null) for (Map.Entry<String, String> e : adTagParameters.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
        return b.build();
    }
}
