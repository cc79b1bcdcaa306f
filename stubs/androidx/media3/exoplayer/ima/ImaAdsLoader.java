// Stand-in for media3's IMA extension (androidx.media3:media3-exoplayer-ima), which no registry
// here serves. It has only the members the app calls. It requests no IMA ads: each ads media
// source it is started for is told at once that its content has no ad groups, so the content
// plays without ads.
package androidx.media3.exoplayer.ima;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private final Context context;
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(context, adEventListener, adErrorListener);
        }
    }

    private final Context context;
    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    @Nullable private Player player;

    private ImaAdsLoader(
            Context context,
            @Nullable AdEvent.AdEventListener adEventListener,
            @Nullable AdErrorEvent.AdErrorListener adErrorListener) {
        this.context = context;
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
    }

    /** No IMA ads session is ever opened, so there is no ad display container. */
    @Nullable
    public AdDisplayContainer getAdDisplayContainer() {
        return null;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(
            AdsMediaSource adsMediaSource,
            DataSpec adTagDataSpec,
            Object adsId,
            AdViewProvider adViewProvider,
            EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(
            AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
