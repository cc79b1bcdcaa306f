package app.ads.appopen;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads app-open ads through the Google Mobile Ads SDK.
 */
public final class AppOpenAdLoader {

    private AppOpenAdLoader() {
    }

    /**
     * Told when an app-open ad has loaded or has failed to load.
     */
    public static class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    }
}
