package jp.co.weltalin.android.yvp.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The video player's base view: a frame that keeps the video's aspect ratio (height / width) and
 * the scale type its video views are laid out with.
 */
public class VideoViewBase extends FrameLayout {

    private float aspectRatio;
    private YvpPlayer.ScaleType scaleType = YvpPlayer.ScaleType.FIT_CENTER;

    public VideoViewBase(Context context) {
        super(context);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public YvpPlayer.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(YvpPlayer.ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /** Height over width; 0 when the width is unknown. */
    protected float calculateAspectRatio(int width, int height) {
        return width == 0 ? 0f : (float) height / width;
    }
}
