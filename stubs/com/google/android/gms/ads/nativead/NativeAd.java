// Stand-in for com.google.android.gms.ads.nativead.NativeAd of the Google Mobile Ads SDK, which
// play-services-ads 19.0.1 (the version the build has) does not contain. It has only the members
// the app calls.
package com.google.android.gms.ads.nativead;

import androidx.annotation.Nullable;

/** A loaded native ad. */
public abstract class NativeAd {

    /** The headline text, or null if the ad has none. */
    @Nullable
    public abstract String getHeadline();

    /** The advertiser's name, or null if the ad has none. */
    @Nullable
    public abstract String getAdvertiser();

    /** The call-to-action text, or null if the ad has none. */
    @Nullable
    public abstract String getCallToAction();

    /** Releases the ad's resources; the ad must not be used afterwards. */
    public abstract void destroy();
}
