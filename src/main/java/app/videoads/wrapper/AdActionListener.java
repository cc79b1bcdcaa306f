package app.videoads.wrapper;

/**
 * The video ad's events, as {@link app.ad.action.AdActionDispatcher} hands them on by type, on the
 * main thread.
 */
public interface AdActionListener {
  void onAdImpression();

  void onAdClosed();

  void onAdLinkDone();

  void onAdSkipped();

  void onSkipCountStart();

  void onAdSkip();

  void onWindowClose();

  void onAdLink(VideoAdInfo info);

  void onAdStart();

  void onPlayCompleted();

  void onAdError(String msg);

  void onAudioMute(boolean mute);

  void onVolumeOn();
}
