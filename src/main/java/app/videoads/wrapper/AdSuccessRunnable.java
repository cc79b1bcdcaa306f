/*
 * Reports a successful load when run: it removes the ad view from any parent first, and does
 * nothing when there is no listener.
 */
package app.videoads.wrapper;

class AdSuccessRunnable implements Runnable {
  final VideoAdCallback callback;

  AdSuccessRunnable(VideoAdCallback callback) {
    this.callback = callback;
  }

  public void run() {
    if (this.callback.listener == null)
      return;
    this.callback.adView.detachFromParent();
    this.callback.listener.onAdLoaded(this.callback.adView);
  }
}
