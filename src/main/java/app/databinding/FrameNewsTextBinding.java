/*
 * Binds the frame_news_text layout, which has a FrameLayout root and one required child found by
 * the id news_text3. inflate inflates the layout without attaching it, adds it to the parent only
 * when asked, and delegates to bind. bind throws, naming the id, if that child is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class FrameNewsTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NewsTextView newsText;

  private FrameNewsTextBinding(@NonNull FrameLayout rootView, @NonNull NewsTextView newsText) {
    this.rootView = rootView;
    this.newsText = newsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameNewsTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because addView is called directly on parent, attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.frame_news_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameNewsTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.news_text3;
      NewsTextView newsText = ViewBindings.findChildViewById(rootView, id);
      if (newsText == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FrameNewsTextBinding((FrameLayout) rootView, newsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
