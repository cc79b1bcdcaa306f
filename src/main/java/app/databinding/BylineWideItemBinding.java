/*
 * Binds the byline_wide_item row under a LinearLayout root, holding six required views: a spacer,
 * an image, three TextViews and a status ImageView. inflate produces the tree detached, adds it to
 * parent when asked, and passes it to bind. bind looks the children up in field order and throws
 * NullPointerException carrying the resource name of the first id it cannot find; otherwise it
 * builds a holder with final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.byline_wide_item, the wide byline row: top space, image, title, date, provider name and the new label.
 */
public final class BylineWideItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final View topListCellSpaceTop;

    @NonNull public final NewsImageView topListCellImage;

    @NonNull public final TextView articleTitle;

    @NonNull public final TextView articleDate;

    @NonNull public final TextView cpName;

    @NonNull public final ImageView statusLabel;

    private BylineWideItemBinding(@NonNull LinearLayout rootView, @NonNull View topListCellSpaceTop, @NonNull NewsImageView topListCellImage, @NonNull TextView articleTitle, @NonNull TextView articleDate, @NonNull TextView cpName, @NonNull ImageView statusLabel) {
        this.rootView = rootView;
        this.topListCellSpaceTop = topListCellSpaceTop;
        this.topListCellImage = topListCellImage;
        this.articleTitle = articleTitle;
        this.articleDate = articleDate;
        this.cpName = cpName;
        this.statusLabel = statusLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BylineWideItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false; otherwise the addView call below
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.byline_wide_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static BylineWideItemBinding bind(@NonNull View rootView) {
        // Records the id being looked up, so the resource name in the exception is that of the
        // first missing view.
        int id;
        missingId: {
            id = R.id.top_list_cell_space_top;
            // Because findChildViewById is generic, a view of the wrong class fails with
            // ClassCastException at the assignment rather than at the null check; this field is a
            // plain View, so any class passes.
            View topListCellSpaceTop = ViewBindings.findChildViewById(rootView, id);
            if (topListCellSpaceTop == null) {
                break missingId;
            }

            id = R.id.top_list_cell_image;
            NewsImageView topListCellImage = ViewBindings.findChildViewById(rootView, id);
            if (topListCellImage == null) {
                break missingId;
            }

            id = R.id.article_title;
            TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.article_date;
            TextView articleDate = ViewBindings.findChildViewById(rootView, id);
            if (articleDate == null) {
                break missingId;
            }

            id = R.id.cp_name;
            TextView cpName = ViewBindings.findChildViewById(rootView, id);
            if (cpName == null) {
                break missingId;
            }

            id = R.id.status_label;
            ImageView statusLabel = ViewBindings.findChildViewById(rootView, id);
            if (statusLabel == null) {
                break missingId;
            }

            // Example: if cp_name is absent the block breaks with id equal to R.id.cp_name,
            // status_label is never looked up, and the message names cp_name.
            return new BylineWideItemBinding((LinearLayout) rootView, topListCellSpaceTop, topListCellImage, articleTitle, articleDate, cpName, statusLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
