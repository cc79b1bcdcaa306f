/*
 * Binds the linear_news_text layout, which has a LinearLayout root and a single required child
 * looked up by the id news_text. inflate creates the tree unattached, attaches it with addView
 * only if requested, and then calls bind. bind returns the binding or throws with the missing id's
 * resource name.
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
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class LinearNewsTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsTextView newsText;

  private LinearNewsTextBinding(@NonNull LinearLayout rootView, @NonNull NewsTextView newsText) {
    this.rootView = rootView;
    this.newsText = newsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearNewsTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but false defers attaching to the
    // explicit addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.linear_news_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearNewsTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.news_text;
      NewsTextView newsText = ViewBindings.findChildViewById(rootView, id);
      if (newsText == null) {
        break missingId;
      }

      // Reached only after news_text is found. The root must be a LinearLayout or this cast throws
      // a ClassCastException.
      return new LinearNewsTextBinding((LinearLayout) rootView, newsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
