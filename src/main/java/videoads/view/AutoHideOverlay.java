/*
 * Overlay layout that appears on show and hides itself three seconds later through a Handler on
 * the main thread. The scheduled flag ties show, hide and the posted runnable together: only one
 * pending hide is posted at a time, and hide cancels it and resets the flag. addImage adds a
 * centered image that keeps its aspect ratio and makes the whole overlay clickable.
 */
package videoads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ad.view.controls.LayoutParamsHelper;
import jp.co.weltalin.android.videoads.R;

public class AutoHideOverlay extends RelativeLayout {
    /**
     * Delay in milliseconds: 3000 ms is three seconds.
     */
    protected final int hideDelay = 3000;
    protected Handler handler = null;
    protected ImageView imageView = null;
    /**
     * Resets scheduled after hiding, so the next show posts a fresh timer.
     */
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AutoHideOverlay.this.setVisibility(View.GONE);
            AutoHideOverlay.this.scheduled = false;
        }
    };
    protected boolean scheduled = false;

    public AutoHideOverlay(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = false;
    }

    public void hide() {
        setVisibility(View.GONE);
        if (this.scheduled) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.hideRunnable);
            }
            this.scheduled = false;
        }
    }

    public void addImage(View.OnClickListener onClickListener) {
        this.imageView = new ImageView(getContext());
        this.imageView.setLayoutParams(LayoutParamsHelper.newWrapParams());
        this.imageView.setImageResource(R.drawable.associate);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView.setAdjustViewBounds(true);
        LayoutParams layoutParams = (LayoutParams) this.imageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.imageView.setLayoutParams(layoutParams);
        // The click listener is set on the overlay, not on the image, so a tap anywhere on the
        // overlay counts.
        setOnClickListener(onClickListener);
        addView(this.imageView);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Showing again while a hide is pending does not restart the timer, so the overlay still
        // hides 3000 ms after the first show.
        if (!this.scheduled) {
            if (this.handler != null) {
                // Hide again automatically after the delay
                this.handler.postDelayed(this.hideRunnable, this.hideDelay);
            }
            this.scheduled = true;
        }
    }
}
