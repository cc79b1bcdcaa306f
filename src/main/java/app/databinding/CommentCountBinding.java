/*
 * Binds twelve views of the comment_count layout to typed fields. Unlike the other bindings here,
 * inflate puts the layout's views straight into the caller's parent and then binds parent itself,
 * so the binding's root is a ViewGroup the binding did not create. bind resolves the ids in a
 * fixed order under that root and throws, naming the first id not found, if any lookup returns
 * null. The root is stored as a plain View, so bind makes no cast on it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

public final class CommentCountBinding implements ViewBinding {
    /**
     * After inflate this is the caller's parent, not a view built from the layout, so getRoot
     * hands back the same ViewGroup that was passed in.
     */
    @NonNull private final View rootView;

    @NonNull public final LinearLayout commentLayout;

    @NonNull public final CommentCountTextView commentCountText;

    @NonNull public final CommentCountImageView commentCountImage;

    @NonNull public final NewsTextView newsText;

    @NonNull public final LinearLayout newsLayout;

    @NonNull public final FrameLayout thumbnailFrame;

    @NonNull public final ImageView thumbnailImage;

    @NonNull public final LinearLayout footerLayout;

    @NonNull public final ViewStub viewStub;

    @NonNull public final LinearLayout extraLayout;

    @NonNull public final ImageView extraImage;

    @NonNull public final NewsTextView titleText;

    private CommentCountBinding(@NonNull View rootView, @NonNull LinearLayout commentLayout,
            @NonNull CommentCountTextView commentCountText,
            @NonNull CommentCountImageView commentCountImage, @NonNull NewsTextView newsText,
            @NonNull LinearLayout newsLayout, @NonNull FrameLayout thumbnailFrame,
            @NonNull ImageView thumbnailImage, @NonNull LinearLayout footerLayout,
            @NonNull ViewStub viewStub, @NonNull LinearLayout extraLayout,
            @NonNull ImageView extraImage, @NonNull NewsTextView titleText) {
        this.rootView = rootView;
        this.commentLayout = commentLayout;
        this.commentCountText = commentCountText;
        this.commentCountImage = commentCountImage;
        this.newsText = newsText;
        this.newsLayout = newsLayout;
        this.thumbnailFrame = thumbnailFrame;
        this.thumbnailImage = thumbnailImage;
        this.footerLayout = footerLayout;
        this.viewStub = viewStub;
        this.extraLayout = extraLayout;
        this.extraImage = extraImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentCountBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because the layout is inflated directly into parent; a null parent
        // fails here with the message parent rather than deeper inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null root, so the layout's views become
        // children of parent. bind then searches all of parent's children, so a view already under
        // parent that carries one of these ids may be returned in place of the newly inflated one.
        inflater.inflate(R.layout.comment_count, parent);
        return bind(parent);
    }

    @NonNull
    public static CommentCountBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Order matters for the error message: with comment_layout and title_text6 both
            // absent, only comment_layout is reported.
            id = R.id.comment_layout;
            LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
            if (commentLayout == null) {
                break missingId;
            }

            id = R.id.comment_count_text2;
            // findChildViewById is generic, so the cast to the custom view class happens at this
            // assignment; a view of another class under this id throws ClassCastException instead
            // of the missing-view message.
            CommentCountTextView commentCountText = ViewBindings.findChildViewById(rootView, id);
            if (commentCountText == null) {
                break missingId;
            }

            id = R.id.comment_count_image;
            CommentCountImageView commentCountImage = ViewBindings.findChildViewById(rootView, id);
            if (commentCountImage == null) {
                break missingId;
            }

            id = R.id.news_text2;
            NewsTextView newsText = ViewBindings.findChildViewById(rootView, id);
            if (newsText == null) {
                break missingId;
            }

            id = R.id.news_layout;
            LinearLayout newsLayout = ViewBindings.findChildViewById(rootView, id);
            if (newsLayout == null) {
                break missingId;
            }

            id = R.id.thumbnail_frame;
            FrameLayout thumbnailFrame = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailFrame == null) {
                break missingId;
            }

            id = R.id.thumbnail_image;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.view_stub;
            // The stub is bound as it stands in the hierarchy. Once ViewStub.inflate swaps it out,
            // this field still points at the detached stub.
            ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
            if (viewStub == null) {
                break missingId;
            }

            id = R.id.extra_layout;
            LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
            if (extraLayout == null) {
                break missingId;
            }

            id = R.id.extra_image;
            ImageView extraImage = ViewBindings.findChildViewById(rootView, id);
            if (extraImage == null) {
                break missingId;
            }

            id = R.id.title_text6;
            NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only when all twelve lookups found a view; rootView is passed on without a
            // cast.
            return new CommentCountBinding(rootView, commentLayout, commentCountText,
                commentCountImage, newsText, newsLayout, thumbnailFrame, thumbnailImage,
                footerLayout, viewStub, extraLayout, extraImage, titleText);
        }
        // id holds the id whose lookup broke out of the block, turned into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
