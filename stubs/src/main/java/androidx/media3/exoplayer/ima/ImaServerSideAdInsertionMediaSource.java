// Stand-in for the Media3 IMA extension (media3-exoplayer-ima is not served here): without the
// IMA service no ads are stitched in, and the ssai:// item plays the stream URL it names, through
// the content media source factory.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.ui.PlayerView;

public final class ImaServerSideAdInsertionMediaSource {

    public static final class AdsLoader {
        public static final class State {
            public interface Creator {
                State fromBundle(Bundle bundle);
            }

            /**
             * The state carries nothing: CREATOR ignores its bundle and toBundle gives an empty
             * one, while the library's State saves the ad playback states of its streams so they
             * can be restored after release.
             */
            public static final Creator CREATOR = bundle -> new State();

            public Bundle toBundle() { return new Bundle(); }
        }

        public static final class Builder {
            public Builder(Context context, PlayerView adViewProvider) { }

            public Builder setAdsLoaderState(State state) { return this; }

            public AdsLoader build() { return new AdsLoader(); }
        }

        public void setPlayer(ExoPlayer player) { }

        public State release() { return new State(); }
    }

    public static final class Factory implements MediaSource.Factory {
        private final MediaSource.Factory contentFactory;

        public Factory(AdsLoader adsLoader, MediaSource.Factory contentMediaSourceFactory) { contentFactory = contentMediaSourceFactory; }

        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            contentFactory.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            contentFactory.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() { return contentFactory.getSupportedTypes(); }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            String contentUrl = mediaItem.localConfiguration.uri.getQueryParameter("contentUrl");
            return contentFactory.createMediaSource(mediaItem.buildUpon().setUri(contentUrl).build());
        }
    }
}
