/*
 * Wraps a SeekBar that serves as a read-only progress indicator from 0 to 100. setAnchors styles
 * and adds the inner bar and stores two sibling IDs. applyLayout uses those IDs to place this view
 * between the two siblings. updateProgress turns a position and duration into a percentage.
 */
package ad.view.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class SeekProgressBar extends RelativeLayout {

    private SeekBar seekBar = null;

    private int anchorLeftId = 0;
    private int anchorRightId = 0;


    public SeekProgressBar(Context context) {
        super(context);

        seekBar = new SeekBar(getContext());
    }


    /**
     * Example: 30000 ms out of 120000 ms gives 0.25 × 100 = 25; the cast truncates, so 59.9
     * becomes 59. updateProgress never calls this with a zero duration.
     */
    private int computeProgressPercent(final long position, final long duration) {
        return (int) ((double) position / (double) duration * 100.0);
    }

    public void setAnchors(int anchorLeftId, int anchorRightId) {
        this.anchorLeftId = anchorLeftId;
        this.anchorRightId = anchorRightId;

        seekBar.setProgressDrawable(IdGenerator.getDrawable(this.getContext(),R.drawable.H));
        // Without the thumb, only the progress drawable is shown.
        seekBar.setThumb(null);

        int progressBarHeight = (int) getResources().getDimension(R.dimen.Y);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                progressBarHeight);
        layoutParams.addRule(CENTER_VERTICAL);

        seekBar.setLayoutParams(layoutParams);
        seekBar.setPadding(0, 0, 0, 0);
        // The maximum is 100, so the value from computeProgressPercent maps directly onto the bar.
        seekBar.setMax(100);
        // consume touches so the user cannot seek
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // performClick is called so that click handling and accessibility still register
                // the tap even though the touch is consumed.
                view.performClick();
                return true;
            }
        });
        seekBar.setBackground(null);

        addView(seekBar);
    }


    public void applyLayout() {
        LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorLeftId);
        layoutParams.addRule(RelativeLayout.LEFT_OF, anchorRightId);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0,0,0);
        setLayoutParams(layoutParams);
    }

    public void updateProgress(final long positionMillis, final long durationMillis, final boolean snap) {
        // A negative position, a snap, or a position at or past the duration all show a full bar.
        // This also covers a duration of 0, since no position can be at least 0 and below 0 at
        // once.
        if ((positionMillis >= 0) && !snap && (positionMillis < durationMillis)) {
            seekBar.setProgress(computeProgressPercent(positionMillis, durationMillis));
        } else {
            seekBar.setProgress(100);
        }
    }

    /**
     * The data is ignored; only applyLayout runs.
     */
    public void setUiJsonData(UiData uiJsonData) {
        applyLayout();
    }
}
