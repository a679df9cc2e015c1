// Stand-in for the Media3 IMA extension (media3-exoplayer-ima is not served here): with no IMA
// service there are no ads, so each started source gets an ad playback state without ad groups
// and its content plays at once.
package androidx.media3.exoplayer.ima;

import android.content.Context;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import java.io.IOException;

/**
 * The context is ignored here, while the library's builder keeps it to create its IMA SDK objects.
 */
public final class ImaAdsLoader implements AdsLoader {
    public static final class Builder {
        public Builder(Context context) { }

        public ImaAdsLoader build() { return new ImaAdsLoader(); }
    }

    @Override
    public void setPlayer(Player player) { }

    @Override
    public void release() { }

    @Override
    public void setSupportedContentTypes(int... contentTypes) { }

    @Override
    public void start(AdsMediaSource source, DataSpec adTagDataSpec, Object adsId, AdViewProvider provider, EventListener listener) {
        listener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource source, EventListener listener) { }

    @Override
    public void handlePrepareComplete(AdsMediaSource source, int adGroupIndex, int adIndexInAdGroup) { }

    @Override
    public void handlePrepareError(AdsMediaSource source, int adGroupIndex, int adIndexInAdGroup, IOException exception) { }
}
