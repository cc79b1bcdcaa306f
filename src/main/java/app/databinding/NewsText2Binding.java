/*
 * Wraps the news_text2 layout, whose root view is itself the only bound view. inflate creates it,
 * optionally attaches it to parent, and calls bind. bind casts that root to NewsTextView, so
 * getRoot and textView return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class NewsText2Binding implements ViewBinding {
    @NonNull private final NewsTextView rootView;

    @NonNull public final NewsTextView textView;

    private NewsText2Binding(@NonNull NewsTextView rootView, @NonNull NewsTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public NewsTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsText2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.news_text2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsText2Binding bind(@NonNull View rootView) {
        // The explicit check makes a null root fail with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup takes place; a root of any other class fails here with
        // ClassCastException.
        NewsTextView textView = (NewsTextView) rootView;

        return new NewsText2Binding((NewsTextView) rootView, textView);
    }
}
