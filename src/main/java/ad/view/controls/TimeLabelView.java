/*
 * Base for a label that shows a formatted time; each subclass places it through applyLayout.
 * initView adds the text view with a "--:--" placeholder. updateTime replaces that text with the
 * position or the duration, depending on the flag passed to the constructor.
 */
package ad.view.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import app.media.TimeFormatter;

abstract public class TimeLabelView extends RelativeLayout {
    private TextView timeText = null;
    private boolean showRemaining = true;

    public TimeLabelView(Context context, boolean showRemaining) {
        super(context);

        this.showRemaining = showRemaining;

        timeText = new TextView(getContext());
    }

    abstract public void applyLayout();

    public void initView() {

        timeText.setLayoutParams(LayoutParamsHelper.newWrapParams());
        timeText.setGravity(Gravity.CENTER);

        timeText.setText("--:--");
        timeText.setTextColor(Color.WHITE);
        // The integer resource is used as a size in scaled pixels, the unit
        // TextView.setTextSize(float) takes.
        timeText.setTextSize(getResources().getInteger(R.integer.f));

        addView(timeText);
    }


    public void updateTime(final long positionMillis, final long durationMillis, final boolean snap) {
        String timeStr = "";

        // With the flag true the text is the position, or the duration when snap is set; with the
        // flag false it is always the duration.
        if (showRemaining) {
            if (snap) {
                timeStr = TimeFormatter.formatDuration(durationMillis);
            } else {
                timeStr = TimeFormatter.formatDuration(positionMillis);
            }
        } else {
            timeStr = TimeFormatter.formatDuration(durationMillis);
        }

        timeText.setText(timeStr);
    }

    public void setUiJsonData(UiData uiJsonData) {
        applyLayout();
    }

}
