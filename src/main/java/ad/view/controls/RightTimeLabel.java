/*
 * Time label for the right end of the progress row; passing false makes TimeLabelView always show
 * the duration.
 */
package ad.view.controls;

import android.content.Context;

import jp.co.weltalin.android.videoads.R;

public class RightTimeLabel extends TimeLabelView {
    public RightTimeLabel(Context context) {
        super(context, false);
    }

    @Override
    public void applyLayout() {
        int margin_left = (int) getResources().getDimension(R.dimen.E);
        int margin_right = (int) getResources().getDimension(R.dimen.F);

        LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.setMargins(margin_left, 0, margin_right, 0);

        setLayoutParams(layoutParams);
    }
}
