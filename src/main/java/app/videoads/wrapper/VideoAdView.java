/*
 * Hosts one video ad player in a RelativeLayout and forwards most calls to it. Each forward is
 * guarded by a null check returning a fixed fallback: false, -1, 0, DEFAULT_VALUE, or true for
 * isEnded. The constructor picks the player: compact ads and vertical images get a
 * VideoOverlayView, others an InlineVideoAd, and it is then attached to the context. onMeasure
 * derives one dimension from the other using the player's video ratio.
 */
package app.videoads.wrapper;

import ad.inline.InlineVideoAd;
import ad.inline.VideoOverlayView;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.ad.data.NativeAdData;
import jp.co.weltalin.android.videoads.VideoAdType;
import jp.co.weltalin.android.videoads.util.VideoAdsDefaults;

public class VideoAdView extends RelativeLayout implements View.OnClickListener {
  protected Context context = null;
  private InlineVideoAd player = null;
  private VideoAdType adType;

  public VideoAdView(Context context, NativeAdData data, boolean durationVisible, VideoAdType adType) {
    super(context);
    this.adType = adType;
    if (adType == VideoAdType.COMPACT) {
      this.player = new VideoOverlayView(this, durationVisible, data);
    } else if (isVertical(data)) {
      this.player = new VideoOverlayView(this, durationVisible, data);
    } else {
      this.player = new InlineVideoAd(this, durationVisible, data);
    }
    this.player.attachToContext(context);

    // setForceDarkAllowed exists from Android 10 on; turning it off stops the system inverting the
    // ad's colours in forced dark mode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      setForceDarkAllowed(false);
    }
  }

  /**
   * Exact ratio match: 360 wide by 640 high gives 0.5625 and counts as vertical, while 640 by 360
   * gives about 1.78. A zero height gives Infinity or NaN, which is false.
   */
  private boolean isVertical(NativeAdData data) {
    if (data == null) {
      return false;
    }
    double aspectRatio = data.getImageStandardWidth() / (double) data.getImageStandardHeight();
    return aspectRatio == 0.5625;
  }

  public void setBounds(float rate, float ratio, int width, int height, int top, int left) {
    if (this.player == null) {
      return;
    }
    this.player.onViewableChanged(rate, ratio, width, height, top, left);
  }

  public float measureVisibleRatio(int currentX, int currentY, int maxWidth, int maxHeight) {
    if (this.player == null) {
      return 0.0F;
    }
    return this.player.updateViewableRatio(currentX, currentY, maxWidth, maxHeight);
  }

  public boolean isPlaying() {
    return this.player != null && this.player.isFinished();
  }

  public boolean isFinished() {
    return this.player != null && this.player.isFinished();
  }

  /**
   * Unlike the other state checks, a missing player reads as ended.
   */
  public boolean isEnded() {
    if (this.player == null) {
      return true;
    }
    return this.player.isPlayerEnded();
  }

  public boolean isPaused() {
    return this.player != null && this.player.isStarted();
  }

  public boolean isStarted() {
    return this.player != null && this.player.isValid();
  }

  public boolean isMuted() {
    return this.player != null && this.player.isAutoStart();
  }

  public String getAdId() {
    if (this.player == null) {
      return VideoAdsDefaults.DEFAULT_VALUE;
    }
    return this.player.getAppId();
  }

  public int getDuration() {
    if (this.player == null) {
      return -1;
    }
    return this.player.getDuration();
  }

  public String getKeyName() {
    if (this.player == null) {
      return VideoAdsDefaults.DEFAULT_VALUE;
    }
    return this.player.getKeyName();
  }

  public String getManagementId() {
    if (this.player == null) {
      return VideoAdsDefaults.DEFAULT_VALUE;
    }
    return this.player.getManagementId();
  }

  public int getPosition() {
    if (player == null) {
      return -1;
    }
    return player.getPosition();
  }

  public float getVisibleRatio() {
    if (this.player == null) {
      return 0.0F;
    }
    return this.player.getViewableRatio();
  }

  /**
   * VideoAdManager.releaseAll calls this and then stop on every cached view.
   */
  public void prepare() {
    if (this.player == null) {
      return;
    }
    this.player.resetPlayer();
  }

  public void pause() {
    if (this.player == null) {
      return;
    }
    this.player.onResume();
  }

  public void stop() {
    if (this.player == null) {
      return;
    }
    this.player.resumeInline();
  }

  void loadAd(String ads, String name, NativeAdData data, boolean durationVisible, boolean autoSize,
      InlineVideoAd.LoadListener callback) {
    if (this.player == null) {
      return;
    }
    this.player.loadAd(ads, name, data, durationVisible, autoSize, callback);
  }

  /**
   * VideoAdManager calls this when replacing a non-reusable cached view and when removing ads by
   * key name.
   */
  public void release() {
    if (this.player == null) {
      return;
    }
    this.player.releaseAll();
  }

  /**
   * Called before any load result is reported, so the listener gets a view with no parent; addView
   * would throw if the view still had one.
   */
  boolean detachFromParent() {
    ViewParent viewParent = getParent();
    if (viewParent == null) {
      return false;
    }
    if (!(viewParent instanceof ViewGroup)) {
      return false;
    } else {
      ((ViewGroup) viewParent).removeView(this);
      return true;
    }
  }

  public void onClick(View v) {
    if (this.player == null) {
      return;
    }
    this.player.onCloseClicked(v);
  }

  /**
   * Compact example: height 360 and no player, so the ratio is 16/9 and the width is exactly 640.
   * Otherwise a width of 1080 with 9/16 gives a height of 607 after truncation.
   */
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    View rootView = this;
    // Compact ads derive the width from the height, others the height from the width
    if (adType == VideoAdType.COMPACT) {
      double ratio = player != null ? player.getVideoRatio(true) : 16d / 9;
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
    } else {
      double ratio = player != null ? player.getVideoRatio(false) : 9d / 16;
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
    }
    rootView.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    // RelativeLayout then measures the children against the EXACTLY specs, so they fit the
    // ratio-sized box.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Returns false without an activity or player; otherwise returns whether the player opened
   * fullscreen.
   */
  public boolean showAd(Activity activity) {
    if (activity == null || this.player == null) {
      return false;
    }
    return this.player.openFullscreen(activity);
  }

  public void resetAd() {
    if (this.player == null) {
      return;
    }
    this.player.releaseAndReset();
  }

  /**
   * Ignored when there is no player.
   */
  public void setListener(AdActionListener listener) {
    if (this.player == null) {
      return;
    }
    this.player.setEventListener(listener);
  }

}
