// Stand-in for com.google.android.gms.ads.nativead.NativeAdView of the Google Mobile Ads SDK, which
// play-services-ads 19.0.1 (the version the build has) does not contain. It has only the members
// the app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/** The container of a native ad's views; the views registered here show the ad's assets. */
public class NativeAdView extends FrameLayout {

    @Nullable
    private View headlineView;
    @Nullable
    private View advertiserView;
    @Nullable
    private View callToActionView;
    @Nullable
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(@Nullable View view) {
        headlineView = view;
    }

    @Nullable
    public View getHeadlineView() {
        return headlineView;
    }

    public void setAdvertiserView(@Nullable View view) {
        advertiserView = view;
    }

    @Nullable
    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setCallToActionView(@Nullable View view) {
        callToActionView = view;
    }

    @Nullable
    public View getCallToActionView() {
        return callToActionView;
    }

    /** Binds the ad to this view; call it after the asset views are registered. */
    public void setNativeAd(@Nullable NativeAd ad) {
        nativeAd = ad;
    }
}
