/*
 * Row at the bottom of its parent that holds a time label at each end and a seek bar stretched
 * between them. layoutChildren first sets this row's own params, then initializes both labels,
 * lays them out and gives them IDs. It adds the bar last because the bar's rules refer to those
 * IDs. After that, updateProgress passes each position update to all three children.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class ProgressControlLayout extends RelativeLayout {

    private SeekProgressBar progressBar;
    private LeftTimeLabel leftLabel;
    private RightTimeLabel rightLabel;


    public ProgressControlLayout(Context context) {
        super(context);

        progressBar = new SeekProgressBar(context);
        leftLabel = new LeftTimeLabel(context);
        rightLabel = new RightTimeLabel(context);
    }


    public void applyLeftLayout() {
        // Only the margins of the current params are changed, so params must already be set, as
        // layoutChildren does before it calls applyRightLayout.
        int marginLeft = IdGenerator.getDimensionPx(this.getContext(),R.dimen.V);
        int marginTop = IdGenerator.getDimensionPx(this.getContext(),R.dimen.X);
        int marginRight = IdGenerator.getDimensionPx(this.getContext(),R.dimen.W);
        int marginBottom = IdGenerator.getDimensionPx(this.getContext(),R.dimen.U);
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        setLayoutParams(layoutParams);

        setBackground(IdGenerator.getDrawable(getContext(),R.drawable.G));
    }


    public void applyRightLayout() {
        int marginLeft = IdGenerator.getDimensionPx(this.getContext(),R.dimen.R);
        int marginTop = IdGenerator.getDimensionPx(this.getContext(),R.dimen.T);
        int marginRight = IdGenerator.getDimensionPx(this.getContext(),R.dimen.S);
        int marginBottom = IdGenerator.getDimensionPx(this.getContext(),R.dimen.Q);
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        setLayoutParams(layoutParams);
        setBackground(IdGenerator.getDrawable(getContext(),R.drawable.F));
    }


    public void layoutChildren(int anchorRightId) {
        int controlHeight = (int) getResources().getDimension(R.dimen.Y);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                controlHeight);
        // The row fills the width up to the view with anchorRightId; LEFT_OF takes effect only if
        // that view is a sibling in the same parent.
        layoutParams.addRule(RelativeLayout.LEFT_OF, anchorRightId);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        setLayoutParams(layoutParams);
        applyRightLayout();

        leftLabel.initView();
        leftLabel.applyLayout();

        // New IDs are generated on every call and are set before addView, so the bar's RIGHT_OF
        // and LEFT_OF rules can find the labels.
        int anchorLeftId = IdGenerator.generateId();
        leftLabel.setId(anchorLeftId);
        addView(leftLabel);

        rightLabel.initView();
        rightLabel.applyLayout();

        int anchorRightTextId = IdGenerator.generateId();
        rightLabel.setId(anchorRightTextId);
        addView(rightLabel);

        // setAnchors also styles the inner SeekBar and adds it; applyLayout then places the bar
        // between the two labels.
        progressBar.setAnchors(anchorLeftId, anchorRightTextId);
        progressBar.applyLayout();
        addView(progressBar);
    }


    /**
     * All three children get the same position, duration and snap values, so the bar and both
     * labels show the same moment.
     */
    public void updateProgress(final long position, final long duration, final boolean snap) {
        progressBar.updateProgress(position, duration, snap);
        leftLabel.updateTime(position, duration, snap);
        rightLabel.updateTime(position, duration, snap);
    }

}
