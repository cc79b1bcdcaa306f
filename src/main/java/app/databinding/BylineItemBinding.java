/*
 * Binds the byline_item row: a LinearLayout root whose included cell_feed view is itself bound
 * through FeedItemBinding, plus two divider views. inflate creates the tree detached and calls
 * bind, which checks the ids in order and throws at the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.byline_item: a feed_item row (cellFeed) with a full-width and an inset divider below it.
 */
public final class BylineItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * A nested binding rather than a view; its own root is the view found under cell_feed.
     */
    @NonNull public final FeedItemBinding cellFeed;

    @NonNull public final View dividerFull;

    @NonNull public final View dividerInset;

    private BylineItemBinding(@NonNull LinearLayout rootView, @NonNull FeedItemBinding cellFeed, @NonNull View dividerFull, @NonNull View dividerInset) {
        this.rootView = rootView;
        this.cellFeed = cellFeed;
        this.dividerFull = dividerFull;
        this.dividerInset = dividerInset;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BylineItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params. The addView below is
        // the only attach step, and it throws if parent is null.
        View root = inflater.inflate(R.layout.byline_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static BylineItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cell_feed;
            View cellFeedView = ViewBindings.findChildViewById(rootView, id);
            if (cellFeedView == null) {
                break missingId;
            }
            // The nested bind runs before the dividers are checked. A feed_item child missing
            // inside the included row throws with that inner id even when the dividers are also
            // absent, and a cell_feed root that is not a LinearLayout fails in FeedItemBinding's
            // cast.
            FeedItemBinding cellFeed = FeedItemBinding.bind(cellFeedView);

            id = R.id.divider_full;
            View dividerFull = ViewBindings.findChildViewById(rootView, id);
            if (dividerFull == null) {
                break missingId;
            }

            id = R.id.divider_inset;
            View dividerInset = ViewBindings.findChildViewById(rootView, id);
            if (dividerInset == null) {
                break missingId;
            }

            return new BylineItemBinding((LinearLayout) rootView, cellFeed, dividerFull, dividerInset);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
