/*
 * Time label for the left end of the progress row; passing true to TimeLabelView makes it show the
 * position, or the duration when snap is set.
 */
package ad.view.controls;

import android.content.Context;

import jp.co.weltalin.android.videoads.R;

public class LeftTimeLabel extends TimeLabelView {
    private int spacing = 0;

    public LeftTimeLabel(Context context) {
        super(context, true);
    }

    @Override
    public void applyLayout() {
        int margin_left = (int) getResources().getDimension(R.dimen.p);
        int margin_right = (int) getResources().getDimension(R.dimen.q);

        LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.setMargins(margin_left, 0, margin_right, 0);

        setLayoutParams(layoutParams);
    }
}
