package ads.nativead;

import com.google.android.gms.ads.VideoController;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A representation of a native ad object.
 */
@Deprecated
public abstract class NativeAd {

    @NonNull
    public abstract String getHeadline();

    @NonNull
    public abstract String getBody();

    @NonNull
    public abstract String getCallToAction();

    @NonNull
    public abstract String getAdvertiser();

    @NonNull
    public abstract NativeAdImage getIcon();

    @NonNull
    public abstract List<NativeAdImage> getImages();

    @NonNull
    public abstract String getStore();

    /**
     * A boxed Double, yet still required to be non-null.
     */
    @NonNull
    public abstract Double getStarRating();

    @NonNull
    public abstract String getPrice();

    @Deprecated
    @NonNull
    public abstract VideoController getVideoController();

    @NonNull
    public abstract Object getExtras();

    /**
     * Called when a native ad has been loaded.
     */
    @Deprecated
    public interface OnNativeAdLoadedListener {
        /**
         * Called when a native ad has been loaded.
         *
         * @param ad The loaded ad.
         */
        void onNativeAdLoaded(@NonNull NativeAd ad);
    }
}
