/*
 * Loads an app open ad through the Google Mobile Ads AppOpenAd.load call, using values fixed at
 * construction. run() calls build() on the stored request builder each time, so each run sends a
 * fresh AdRequest.
 */
package app.ads.appopen;

import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import android.util.Log;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenAdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    /**
     * Holds a builder rather than a built request; run() turns it into the request at load time.
     */
    public final AdRequest.Builder requestFactory;
    /**
     * Passed unchanged as the int argument of AppOpenAd.load.
     */
    public final int adFormat;
    public final AppOpenAdLoader.AdLoadCallback loadCallback;

    public AppOpenAdLoadTask(Context context, String adUnitId, AdRequest.Builder requestFactory, int adFormat, AppOpenAdLoader.AdLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestFactory = requestFactory;
        this.adFormat = adFormat;
        this.loadCallback = loadCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        int adFormat = this.adFormat;
        String adUnitId = this.adUnitId;
        AdRequest.Builder requestFactory = this.requestFactory;
        AppOpenAdLoader.AdLoadCallback loadCallback = this.loadCallback;
        try {
            AppOpenAd.load(context, adUnitId, requestFactory.build(), adFormat, loadCallback);
        } catch (IllegalStateException e) {
            // An IllegalStateException is logged tagged "AppOpenAd.load" and does not
            // propagate to the thread running this task.
            Log.w("AppOpenAd.load", e);
        }
    }
}
