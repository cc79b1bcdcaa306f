package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;

/**
 * Shows a fixed text label at the bottom left on a colored background, and hides this whole view
 * three seconds after scheduleHide unless cancelHide comes first. The hideScheduled flag is shared
 * by both methods and the posted task, and it keeps at most one hide pending. Nothing here makes
 * the view visible again once it has been hidden.
 */
public class AutoHideLabel extends RelativeLayout {
    protected final int hideDelayMs = 3000;
    protected TextView label;
    protected Handler handler;
    /**
     * True from a scheduleHide call until the hide runs or cancelHide clears it.
     */
    protected boolean hideScheduled;
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            hideScheduled = false;
        }
    };

    public AutoHideLabel(Context context) {
        super(context);

        Resources res = context.getResources();
        label = new TextView(context);

        label.setText(R.string.a);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                (int) res.getDimension(R.dimen.r0)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        label.setLayoutParams(layoutParams);
        label.setBackgroundColor(res.getColor(R.color.f));
        // The size is read as an integer and applied in dp, so it scales with display density.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, res.getInteger(R.integer.g));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        int padding = (int) res.getDimension(R.dimen.s0);
        label.setPadding(padding, 0, padding, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            label.setFallbackLineSpacing(false);
        }

        addView(label);

        // Using the main looper makes the hide task run on the UI thread, where view visibility
        // may be changed.
        handler = new Handler(Looper.getMainLooper());
        hideScheduled = false;
    }

    public void scheduleHide() {
        // Repeated calls neither post a second task nor restart the timer, so the three seconds
        // count from the first call.
        if (hideScheduled) return;
        if (null != handler) {
            handler.postDelayed(hideRunnable, hideDelayMs);
        }
        hideScheduled = true;
    }

    public void cancelHide() {
        // Returns early when nothing is pending; cancelling does not make an already hidden view
        // visible.
        if (!hideScheduled) return;
        if (null != handler) {
            handler.removeCallbacks(hideRunnable);
        }
        hideScheduled = false;
    }
}
