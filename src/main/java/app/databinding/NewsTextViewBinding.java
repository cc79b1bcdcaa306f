/*
 * Binds the news_text_view layout, whose root is a single NewsTextView, so the binding holds
 * nothing but that root. inflate inflates the layout unattached, adds it to the parent when asked,
 * and calls bind, which only null-checks and casts the root.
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

public final class NewsTextViewBinding implements ViewBinding {
  @NonNull
  private final NewsTextView rootView;

  private NewsTextViewBinding(@NonNull NewsTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NewsTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.news_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTextViewBinding bind(@NonNull View rootView) {
    // No child lookups are needed here. After this null check, the cast to NewsTextView throws a
    // ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NewsTextViewBinding((NewsTextView) rootView);
  }
}
