/*
 * Wraps a standard indeterminate circular ProgressBar, centered inside this view. setupSpinner
 * centers this view in its own parent and leaves it hidden (GONE), so the caller shows it by
 * changing visibility. Call setupSpinner only once, because it adds the spinner as a child.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SpinnerView extends RelativeLayout {
    private Context context = null;
    private ProgressBar spinner = null;

    public SpinnerView(Context context) {
        super(context);
        this.context = context;
        // Uses the platform's default progress bar style, which gives an indeterminate circular
        // spinner.
        spinner = new ProgressBar(this.context, null, android.R.attr.progressBarStyle);
    }

    public void setupSpinner() {
        LayoutParams parentParams = LayoutParamsHelper.newWrapParams();
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(parentParams);

        LayoutParams progressParams = LayoutParamsHelper.newWrapParams();
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinner.setLayoutParams(progressParams);

        addView(spinner);
        setVisibility(GONE);
    }

    public void setUiJsonData(UiData uiData) {
        // Nothing to be done.
    }
}
