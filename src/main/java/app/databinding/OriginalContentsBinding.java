/*
 * Holds typed references to the views of the original_contents layout so callers need no repeated
 * lookups. inflate creates the layout detached from any parent, adds it to the parent only when
 * asked, and hands the root to bind. bind looks up the five child views in a fixed order and then
 * casts the root to LinearLayout. Every field is final and set only through the private
 * constructor, so a built binding never changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.view.InfiniteViewPager;

/**
 * Binds R.layout.original_contents, the feature carousel of the top list: pager, logo frame, link to the list and prev/next buttons.
 */
public final class OriginalContentsBinding implements ViewBinding {
    /**
     * Returned by getRoot and typed as LinearLayout because bind casts the given root to that
     * type, so a layout with another root type fails with ClassCastException in bind.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final InfiniteViewPager cellCrossFadeVp;

    @NonNull public final FrameLayout cellFeatureLogoFl;

    @NonNull public final TextView cellFeatureGotoListTv;

    @NonNull public final ImageView cellFeaturePrevIv;

    @NonNull public final ImageView cellFeatureNextIv;

    private OriginalContentsBinding(@NonNull LinearLayout rootView, @NonNull InfiniteViewPager cellCrossFadeVp, @NonNull FrameLayout cellFeatureLogoFl, @NonNull TextView cellFeatureGotoListTv, @NonNull ImageView cellFeaturePrevIv, @NonNull ImageView cellFeatureNextIv) {
        this.rootView = rootView;
        this.cellCrossFadeVp = cellCrossFadeVp;
        this.cellFeatureLogoFl = cellFeatureLogoFl;
        this.cellFeatureGotoListTv = cellFeatureGotoListTv;
        this.cellFeaturePrevIv = cellFeaturePrevIv;
        this.cellFeatureNextIv = cellFeatureNextIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A true attachToParent with a null parent throws NullPointerException at addView. Inflating
     * with attach false first means bind always receives the inflated root itself, not the parent
     * that an attaching inflate would return.
     */
    @NonNull
    public static OriginalContentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.original_contents, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static OriginalContentsBinding bind(@NonNull View rootView) {
        // id holds the resource id of the lookup in progress, so after a break it still names the
        // view that was not found. If the logo frame is absent, for example, the error names
        // cell_feature_logo_fl and the last three lookups never run.
        int id;
        missingId: {
            id = R.id.cell_cross_fade_vp;
            InfiniteViewPager cellCrossFadeVp = ViewBindings.findChildViewById(rootView, id);
            if (cellCrossFadeVp == null) {
                break missingId;
            }

            id = R.id.cell_feature_logo_fl;
            FrameLayout cellFeatureLogoFl = ViewBindings.findChildViewById(rootView, id);
            if (cellFeatureLogoFl == null) {
                break missingId;
            }

            id = R.id.cell_feature_goto_list_tv;
            TextView cellFeatureGotoListTv = ViewBindings.findChildViewById(rootView, id);
            if (cellFeatureGotoListTv == null) {
                break missingId;
            }

            id = R.id.cell_feature_prev_iv;
            ImageView cellFeaturePrevIv = ViewBindings.findChildViewById(rootView, id);
            if (cellFeaturePrevIv == null) {
                break missingId;
            }

            id = R.id.cell_feature_next_iv;
            ImageView cellFeatureNextIv = ViewBindings.findChildViewById(rootView, id);
            if (cellFeatureNextIv == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded, so a wrong root type is detected only
            // after every child was found.
            return new OriginalContentsBinding((LinearLayout) rootView, cellCrossFadeVp, cellFeatureLogoFl, cellFeatureGotoListTv, cellFeaturePrevIv, cellFeatureNextIv);
        }
        // getResourceName throws Resources.NotFoundException instead if the id is not in the
        // root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
