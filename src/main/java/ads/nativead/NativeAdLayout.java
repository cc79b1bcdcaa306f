/*
 * Deprecated relative layout that adds nothing beyond a single context-taking constructor.
 */
package ads.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

@Deprecated
public final class NativeAdLayout extends RelativeLayout {
    public NativeAdLayout(Context context){
        super(context);
    }
}
