/*
 * Receives load results from the inline player and posts each one through MainThreadRunner, as an
 * AdFailureRunnable or AdSuccessRunnable sharing this callback's listener and view.
 */
package app.videoads.wrapper;

import ad.inline.InlineVideoAd;

import common.MainThreadRunner;

class VideoAdCallback implements InlineVideoAd.LoadListener {
  final VideoAdListener listener;
  final VideoAdView adView;

  VideoAdCallback(VideoAdListener listener, VideoAdView adView) {
    this.listener = listener;
    this.adView = adView;
  }

  public void onError(VideoAdInfo adInfo) {
    MainThreadRunner.post(new AdFailureRunnable(this, adInfo));
  }

  public void onSuccess() {
    MainThreadRunner.post(new AdSuccessRunnable(this));
  }
}
