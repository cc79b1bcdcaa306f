/*
 * Binds the news_text layout, a LinearLayout root with a single NewsTextView looked up by ID.
 * inflate builds the tree, and bind checks for that one view before it creates the binding.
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

public final class NewsTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsTextView newsTextView;

  private NewsTextBinding(@NonNull LinearLayout rootView, @NonNull NewsTextView newsTextView) {
    this.rootView = rootView;
    this.newsTextView = newsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.news_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTextBinding bind(@NonNull View rootView) {

    // The labeled block is left either by return on success or by break when the text view is
    // missing; on a break, id names that view in the thrown message.
    int id;
    missingId: {
      id = R.id.news_textview;
      NewsTextView newsTextView = ViewBindings.findChildViewById(rootView, id);
      if (newsTextView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with a ClassCastException if bind is given a view
      // of another class.
      return new NewsTextBinding((LinearLayout) rootView, newsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
