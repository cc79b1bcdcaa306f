package ads.nativead;

import androidx.annotation.NonNull;

/**
 * An interface used to represent a custom format native ad.
 */
@Deprecated
public interface CustomTemplateAd {

    /**
     * Gets the template ID associated with the native ad.
     */
    @NonNull
    String getTemplateId();

    /**
     * Called when a custom format native ad has been loaded.
     */
    interface OnCustomTemplateAdLoadedListener {

        /**
         * Called when a custom format native ad has been loaded.
         *
         * @param ad The loaded custom template ad.
         */
        void onCustomTemplateAdLoaded(@NonNull CustomTemplateAd ad);
    }

    /**
     * Called when an asset in a custom format native ad is clicked.
     */
    interface OnCustomClickListener {

        /**
         * Called when an asset is clicked.
         *
         * @param ad        The custom template ad which owns the clicked asset.
         * @param assetName The name of the clicked asset.
         */
        void onCustomClick(@NonNull CustomTemplateAd ad,
                           @NonNull String assetName);
    }
}
