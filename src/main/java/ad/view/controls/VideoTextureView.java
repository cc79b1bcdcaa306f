/*
 * TextureView that keeps the screen on while it is shown and sizes itself from a VideoSize ratio.
 * It can hold a SurfaceTexture that is put back when the view is attached to a window again, so
 * the surface survives a move to another parent through detachFromParent. Attach and detach events
 * go to an optional listener, but the attach event is sent only when a held texture was put back.
 */
package ad.view.controls;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import jp.co.weltalin.android.videoads.util.VideoSize;

public class VideoTextureView extends TextureView {

    private Context context;

    private SurfaceTexture holdingSurfaceTexture = null;
    private AttachmentListener attachmentListener = null;
    private VideoSize videoRatio = null;
    private int fullscreenOrientation = -1;

    // 16:9 ムービーサイズ
    private static final double MOVIE_RATIO = 1.7777777777777777;

    public VideoTextureView(final Context context) {
        super(context);

        this.context = context;

        setKeepScreenOn(true);
        setScaleX(1.0f);
    }

    /**
     * Returns false when there is no parent or the parent is not a ViewGroup; otherwise removes
     * this view from its parent and returns true.
     */
    public boolean detachFromParent() {
        boolean canDetach = false;
        ViewParent parent = getParent();

        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
                canDetach = true;
            }
        }

        return canDetach;
    }


    public SurfaceTexture getHoldingSurfaceTexture() {
        return holdingSurfaceTexture;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Nothing is restored when the view already uses the held texture.
        if ((holdingSurfaceTexture != null) &&
                (holdingSurfaceTexture != getSurfaceTexture())) {
            try {
                setSurfaceTexture(holdingSurfaceTexture);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if (attachmentListener == null) {
                return;
            }

            attachmentListener.onAttachedToWindow();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attachmentListener == null) {
            return;
        }

        attachmentListener.onDetachedFromWindow();
    }


    @Override
    public void onMeasure(final int reqWidthMeasureSpec, final int reqHeightMeasureSpec) {
        int w, h;

        if (videoRatio == null) {
            videoRatio = new VideoSize();
        }

        // Width is derived from height when the portrait ratio equals MOVIE_RATIO or the
        // fullscreen orientation is 1; otherwise height is derived from width. Example: a height
        // of 720 px with a ratio of 1.5 gives an exact width of 1080 px.
        if ((videoRatio.getRatio(false) == MOVIE_RATIO) || (1 == fullscreenOrientation)) {
            double ratio = videoRatio.getRatio(true);
            w = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(reqHeightMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
            h = reqHeightMeasureSpec;
        } else {
            double ratio = videoRatio.getRatio(false);
            w = reqWidthMeasureSpec;
            h = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(reqWidthMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(w, h);
        super.onMeasure(w, h);
    }


    public void setAttachmentListener(AttachmentListener listener) {
        attachmentListener = listener;
    }


    public void setFullscreenOrientationType(int orientationType) {
        fullscreenOrientation = orientationType;
    }


    /**
     * Set the texture before the view is attached again, so that onAttachedToWindow can restore
     * it.
     */
    public void setHoldingSurfaceTexture(SurfaceTexture texture) {
        holdingSurfaceTexture = texture;
    }


    public void setVideoRatio(VideoSize ratio) {
        videoRatio = ratio;
    }


    public interface AttachmentListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
