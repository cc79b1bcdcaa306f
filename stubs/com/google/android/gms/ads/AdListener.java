// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK. The app overrides
// both the 19.0.1 callback onAdFailedToLoad(int) and the later onAdFailedToLoad(LoadAdError), and no
// served version has both, so this class (it shadows the SDK's) keeps the 19.0.1 callbacks that the SDK
// calls and adds the later one. Every callback does nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
