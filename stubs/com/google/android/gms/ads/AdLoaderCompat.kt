// Stand-in for AdLoader.Builder.forNativeAd of the Google Mobile Ads SDK's later versions, which
// play-services-ads 19.0.1 (the version the build has) lacks. 19.0.1 delivers no
// com.google.android.gms.ads.nativead.NativeAd, so the listener is kept by no one and never called:
// such an ad request ends through the builder's AdListener.
package com.google.android.gms.ads

import com.google.android.gms.ads.nativead.NativeAd

fun AdLoader.Builder.forNativeAd(listener: (NativeAd) -> Unit): AdLoader.Builder = this
