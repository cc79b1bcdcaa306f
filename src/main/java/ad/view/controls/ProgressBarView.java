package ad.view.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

/**
 * プログレスバー
 */
public class ProgressBarView extends RelativeLayout {
    /**
     * Progress is stored as the bar's width in pixels: width = percent * layoutWidth / 100.
     */
    private View barView;
    private int anchorId = 0;
    private int unitWidth = 0;
    private int layoutWidth = 0;
    private boolean laidOut = false;

    public ProgressBarView(Context context) {
        super(context);
        barView = new View(context);
    }

    public void initBar(int anchorId) {
        this.anchorId = anchorId;

        barView.setBackgroundColor(getResources().getColor(R.color.h));
        LayoutParams layoutParams = new LayoutParams(
                0,
                (int) getResources().getDimension(R.dimen.A0)
        );
        barView.setLayoutParams(layoutParams);
        // The parent's width is 0 until layout. This waits for a nonzero width, fixes unitWidth,
        // and then unregisters itself.
        barView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int parentWidth = ((View) barView.getParent()).getWidth();
                if(parentWidth == 0) {
                    return;
                }
                // unitWidth is rounded down; the bar width is computed from layoutWidth so that
                // 100 fills the parent.
                unitWidth = (parentWidth / 100);
                layoutWidth = parentWidth;
                laidOut = true;
                barView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        addView(barView);
    }

    /**
     * Exact match only. A percent above 100, or a call made before layout, never counts as
     * complete.
     */
    public boolean isComplete() {
        return getProgress() == 100;
    }

    public boolean getLaidOut() {
        return laidOut;
    }

    public void placeAboveAnchor() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ABOVE, anchorId);
        setLayoutParams(layoutParams);
    }

    public int getProgress() {
        if (null == barView) {
            return -1;
        }
        // This check also covers the time before layout. layoutWidth is then 0, and setProgress can
        // only have set width 0.
        if (barView.getLayoutParams().width == 0) {
            return 0;
        }
        return ((barView.getLayoutParams().width * 100 + layoutWidth - 1) / layoutWidth);
    }

    public void setProgress(int percent) {
        if (null == barView) {
            return;
        }
        // Nothing is clamped. Before layout every percent gives width 0. After layout, 150 gives
        // 150 * layoutWidth / 100.
        barView.getLayoutParams().width = percent * layoutWidth / 100;
        barView.requestLayout();
    }

    public void setUiJsonData(UiData uiData) {
        // Nothing to be done.
    }
}
