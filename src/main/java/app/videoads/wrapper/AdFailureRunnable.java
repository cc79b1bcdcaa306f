/*
 * Delivers a failed load when run: it detaches the ad view from its parent, then passes the
 * failure info to the listener, doing nothing without a listener.
 */
package app.videoads.wrapper;

class AdFailureRunnable implements Runnable {
  final VideoAdCallback callback;
  final VideoAdInfo info;

  AdFailureRunnable(VideoAdCallback callback, VideoAdInfo info) {
    this.callback = callback;
    this.info = info;
  }

  public void run() {
    if (this.callback.listener == null)
      return;
    this.callback.adView.detachFromParent();
    this.callback.listener.onAdFailed(this.callback.adView, this.info);
  }
}
