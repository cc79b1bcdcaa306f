// Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK, which
// play-services-ads 19.0.1 (the version the build has) does not contain. It has only the members
// the app calls.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/** Why an ad failed to load: an error code, a message and the domain that raised it. */
public class LoadAdError {

    private final int code;
    @NonNull private final String message;
    @NonNull private final String domain;

    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @NonNull
    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
