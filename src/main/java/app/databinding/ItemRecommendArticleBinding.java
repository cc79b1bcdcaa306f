/*
 * Binds an item_recommend_article tree, a LinearLayout root with nine required children: the cell
 * view, thumbnail, duration, title, cp name, comment group with its count text, and two bottom
 * dividers. inflate inflates against parent and optionally attaches, then hands the root to bind.
 * bind resolves each id in order and throws for the first one missing. Both divider views must be
 * present in the layout for any binding to be built.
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
 * Binds R.layout.item_recommend_article, a recommended article row (with or without image): thumbnail with duration, title, provider, comment count and two bottom dividers.
 */
public final class ItemRecommendArticleBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * Typed as plain View with id cell. bind checks only that the view exists, not its class.
     */
    @NonNull public final View cell;

    @NonNull public final NewsImageView cellRecommendArticleThumbnail;

    @NonNull public final TextView durationText;

    @NonNull public final TextView title;

    @NonNull public final TextView cpName;

    /**
     * The comment group is bound as a plain View. The count text inside it is bound separately as
     * commentCountText.
     */
    @NonNull public final View cellRecommendArticleCommentGroup;

    @NonNull public final TextView commentCountText;

    /**
     * Both bottom dividers are bound on every successful bind. If either is absent the whole bind
     * fails, even for a row that shows only one of them.
     */
    @NonNull public final View cellRecommendArticleDividerBottom;

    @NonNull public final View cellRecommendNoImageArticleDividerBottom;

    /**
     * The argument order in bind's final call must match this parameter order. Neighbouring
     * TextView parameters (durationText, title, cpName) mean a swap would still compile but fill
     * the wrong fields.
     */
    private ItemRecommendArticleBinding(@NonNull LinearLayout rootView, @NonNull View cell, @NonNull NewsImageView cellRecommendArticleThumbnail, @NonNull TextView durationText, @NonNull TextView title, @NonNull TextView cpName, @NonNull View cellRecommendArticleCommentGroup, @NonNull TextView commentCountText, @NonNull View cellRecommendArticleDividerBottom, @NonNull View cellRecommendNoImageArticleDividerBottom) {
        this.rootView = rootView;
        this.cell = cell;
        this.cellRecommendArticleThumbnail = cellRecommendArticleThumbnail;
        this.durationText = durationText;
        this.title = title;
        this.cpName = cpName;
        this.cellRecommendArticleCommentGroup = cellRecommendArticleCommentGroup;
        this.commentCountText = commentCountText;
        this.cellRecommendArticleDividerBottom = cellRecommendArticleDividerBottom;
        this.cellRecommendNoImageArticleDividerBottom = cellRecommendNoImageArticleDividerBottom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendArticleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. The view is added to
        // parent only when attachToParent is true, and that path throws NullPointerException if
        // parent is null.
        View root = inflater.inflate(R.layout.item_recommend_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static ItemRecommendArticleBinding bind(@NonNull View rootView) {
        int id;
        // Example: if cp_name is missing, the four lookups before it succeed, id becomes
        // R.id.cp_name, and the four after it are never searched, so the message names only
        // cp_name.
        missingId: {
            id = R.id.cell;
            View cell = ViewBindings.findChildViewById(rootView, id);
            if (cell == null) {
                break missingId;
            }

            id = R.id.cell_recommend_article_thumbnail;
            NewsImageView cellRecommendArticleThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (cellRecommendArticleThumbnail == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.cp_name;
            TextView cpName = ViewBindings.findChildViewById(rootView, id);
            if (cpName == null) {
                break missingId;
            }

            id = R.id.cell_recommend_article_comment_group;
            View cellRecommendArticleCommentGroup = ViewBindings.findChildViewById(rootView, id);
            if (cellRecommendArticleCommentGroup == null) {
                break missingId;
            }

            id = R.id.comment_count_text;
            TextView commentCountText = ViewBindings.findChildViewById(rootView, id);
            if (commentCountText == null) {
                break missingId;
            }

            id = R.id.cell_recommend_article_divider_bottom;
            View cellRecommendArticleDividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (cellRecommendArticleDividerBottom == null) {
                break missingId;
            }

            id = R.id.cell_recommend_no_image_article_divider_bottom;
            View cellRecommendNoImageArticleDividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (cellRecommendNoImageArticleDividerBottom == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after all nine lookups succeed. A root of any
            // other type throws ClassCastException here.
            return new ItemRecommendArticleBinding((LinearLayout) rootView, cell, cellRecommendArticleThumbnail, durationText, title, cpName, cellRecommendArticleCommentGroup, commentCountText, cellRecommendArticleDividerBottom, cellRecommendNoImageArticleDividerBottom);
        }
        // Reached only through a break. id still holds the failed lookup's id, which
        // getResourceName turns into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
