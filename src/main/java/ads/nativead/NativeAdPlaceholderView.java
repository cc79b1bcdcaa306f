/*
 * Deprecated frame layout with a single protected no-argument constructor.
 */
package ads.nativead;

import android.widget.FrameLayout;

@Deprecated
public final class NativeAdPlaceholderView extends FrameLayout {
    protected NativeAdPlaceholderView(){
        super(null);
    }
}
