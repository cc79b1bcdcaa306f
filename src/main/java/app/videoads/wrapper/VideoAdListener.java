/*
 * Callbacks through which a caller learns whether a video ad load failed or succeeded.
 */
package app.videoads.wrapper;

public abstract interface VideoAdListener {
  public abstract void onAdFailed(VideoAdView adView, VideoAdInfo info);

  public abstract void onAdLoaded(VideoAdView adView);
}
