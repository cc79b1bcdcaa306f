/*
 * Gives typed access to the news_article_item layout. inflate builds it detached and optionally
 * attaches it, then bind finds five required descendants in a fixed order and wraps them with the
 * LinearLayout root. A failed lookup stops at the first absent view and throws, so no partly built
 * binding is returned.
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
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.news_article_item, an article row of the profile: thumbnail, three text lines and the divider.
 */
public final class NewsArticleItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final NewsImageView cellCommentArticleThumbnail;

    @NonNull public final TextView dateText;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final View divider;

    /**
     * Reached only from bind once all five views are found, so no field is ever null.
     */
    private NewsArticleItemBinding(@NonNull LinearLayout rootView, @NonNull NewsImageView cellCommentArticleThumbnail, @NonNull TextView dateText, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View divider) {
        this.rootView = rootView;
        this.cellCommentArticleThumbnail = cellCommentArticleThumbnail;
        this.dateText = dateText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsArticleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the result as the layout root. A true attachToParent then relies on parent
        // being non-null for addView.
        View root = inflater.inflate(R.layout.news_article_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static NewsArticleItemBinding bind(@NonNull View rootView) {
        // Holds the id being searched. The break exits the labelled block with id intact, so the
        // code after the block names exactly that view, e.g. R.id.title_text when only the title
        // is absent.
        int id;
        missingId: {
            id = R.id.cell_comment_article_thumbnail;
            // date_text, title_text, subtitle_text and divider are also used by
            // NestedCoordinatorBinding. Lookups are confined to this root, so the shared ids match
            // only this item's views.
            NewsImageView cellCommentArticleThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (cellCommentArticleThumbnail == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast happens last. A root that is not a LinearLayout but holds all five
            // views throws ClassCastException here.
            return new NewsArticleItemBinding((LinearLayout) rootView, cellCommentArticleThumbnail, dateText, titleText, subtitleText, divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
