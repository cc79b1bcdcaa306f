/*
 * Binds the news_text_root layout, whose root view is itself the NewsTextView. There are no
 * children to look up, so getRoot returns the only bound view. inflate optionally attaches that
 * view and then passes it to bind.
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

public final class NewsTextRootBinding implements ViewBinding {
  @NonNull
  private final NewsTextView rootView;

  private NewsTextRootBinding(@NonNull NewsTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NewsTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTextRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. The addView call below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.news_text_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTextRootBinding bind(@NonNull View rootView) {
    // The only check is on rootView itself, which is then cast to NewsTextView. A root of any
    // other type fails with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NewsTextRootBinding((NewsTextView) rootView);
  }
}
