/*
 * Wraps the comment_footer layout, whose root is itself the single bound view. inflate creates it,
 * optionally attaches it to parent, and calls bind. bind casts that root to CommentFooterView, so
 * getRoot and commentFooter refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView;

public final class CommentFooterBinding implements ViewBinding {
    @NonNull private final CommentFooterView rootView;

    @NonNull public final CommentFooterView commentFooter;

    private CommentFooterBinding(@NonNull CommentFooterView rootView,
            @NonNull CommentFooterView commentFooter) {
        this.rootView = rootView;
        this.commentFooter = commentFooter;
    }

    @Override
    @NonNull
    public CommentFooterView getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentFooterBinding bind(@NonNull View rootView) {
        // The explicit check gives a null root the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup happens here; a root of any other class fails at this cast with
        // ClassCastException.
        CommentFooterView commentFooter = (CommentFooterView) rootView;

        return new CommentFooterBinding((CommentFooterView) rootView, commentFooter);
    }
}
