/*
 * Binds the byline_no_image_item row, which holds two required TextViews under a LinearLayout
 * root. inflate builds the tree detached, adds it to parent when asked, then calls bind. bind
 * finds the title first and the subtext second, and the first id it cannot find ends the search
 * and is reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.byline_no_image_item, the byline row without an image: title and provider name.
 */
public final class BylineNoImageItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView cellFeedTitle;

    @NonNull public final TextView cellFeedSubtext;

    private BylineNoImageItemBinding(@NonNull LinearLayout rootView, @NonNull TextView cellFeedTitle, @NonNull TextView cellFeedSubtext) {
        this.rootView = rootView;
        this.cellFeedTitle = cellFeedTitle;
        this.cellFeedSubtext = cellFeedSubtext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BylineNoImageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root itself, which bind then
        // casts to LinearLayout.
        View root = inflater.inflate(R.layout.byline_no_image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static BylineNoImageItemBinding bind(@NonNull View rootView) {
        // Set before each lookup so the code after the labeled block knows which id failed.
        int id;
        missingId: {
            id = R.id.cell_feed_title;
            TextView cellFeedTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellFeedTitle == null) {
                break missingId;
            }

            id = R.id.cell_feed_subtext;
            TextView cellFeedSubtext = ViewBindings.findChildViewById(rootView, id);
            if (cellFeedSubtext == null) {
                break missingId;
            }

            // The cast happens last, so a root of another type raises ClassCastException only
            // after both children were found.
            return new BylineNoImageItemBinding((LinearLayout) rootView, cellFeedTitle, cellFeedSubtext);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
