/*
 * Binds the two-text layout: a LinearLayout root with a summary NewsTextView and a title
 * NewsTextView. inflate inflates the layout and calls bind. bind finds both children, casts the
 * root and returns the binding, or throws naming the first missing id.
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

public final class TwoTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsTextView summaryView;

  @NonNull
  public final NewsTextView titleView;

  /**
   * Both text parameters share a type, so swapping summaryView and titleView in the call from bind
   * would compile and store each view in the other's field.
   */
  private TwoTextBinding(@NonNull LinearLayout rootView, @NonNull NewsTextView summaryView,
      @NonNull NewsTextView titleView) {
    this.rootView = rootView;
    this.summaryView = summaryView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the LinearLayout root as the returned view. parent.addView attaches it
    // afterwards and needs parent to be non-null.
    View root = inflater.inflate(R.layout.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The summary is checked first, so a layout missing both views reports summary_view.
      id = R.id.summary_view;
      NewsTextView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      id = R.id.title_view;
      NewsTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new TwoTextBinding((LinearLayout) rootView, summaryView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
