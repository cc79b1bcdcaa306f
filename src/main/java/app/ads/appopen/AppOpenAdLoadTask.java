package app.ads.appopen;

import adrequest.ColorPalette;

import android.content.Context;

import com.google.android.gms.internal.ads.Fa;
import com.google.android.gms.internal.ads.Gl;

/**
 * Runnable that builds the ad request and starts the app-open load on whichever thread runs it.
 */
public final class AppOpenAdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final ColorPalette requestFactory;
    public final int adFormat;
    public final AppOpenAdLoader.AdLoadCallback loadCallback;

    public AppOpenAdLoadTask(Context context, String adUnitId, ColorPalette requestFactory, int adFormat, AppOpenAdLoader.AdLoadCallback loadCallback) {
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
        ColorPalette requestFactory = this.requestFactory;
        AppOpenAdLoader.AdLoadCallback loadCallback = this.loadCallback;
        try {
            // requestFactory.build() is called inside the try, so a failure while building the
            // request is caught along with one from the load.
            new Fa(context, adUnitId, requestFactory.build(), adFormat, loadCallback).a();
        } catch (IllegalStateException e) {
            // An IllegalStateException goes to Gl.c(context) tagged "AppOpenAd.load" and does not
            // propagate to the thread running this task.
            Gl.c(context).a(e, "AppOpenAd.load");
        }
    }
}
