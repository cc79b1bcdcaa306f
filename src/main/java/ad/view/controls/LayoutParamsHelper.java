/*
 * Returns a new wrap-content RelativeLayout params object on each call, so callers can add rules
 * without sharing state.
 */
package ad.view.controls;

import android.widget.RelativeLayout;

public final class LayoutParamsHelper {
    public static RelativeLayout.LayoutParams newWrapParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
