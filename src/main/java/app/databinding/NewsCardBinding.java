/*
 * Holds the three NewsTextView children of the news_card layout, one large and two small, behind
 * typed fields. inflate creates the layout unattached, optionally adds it to parent, and binds it.
 * bind finds textview_large, textview_small_left and textview_small_right in that order under a
 * LinearLayout root and throws naming the first absent id.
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

public final class NewsCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsTextView largeTextView;

  @NonNull
  public final NewsTextView smallLeftTextView;

  @NonNull
  public final NewsTextView smallRightTextView;

  private NewsCardBinding(@NonNull LinearLayout rootView, @NonNull NewsTextView largeTextView,
      @NonNull NewsTextView smallLeftTextView, @NonNull NewsTextView smallRightTextView) {
    this.rootView = rootView;
    this.largeTextView = largeTextView;
    this.smallLeftTextView = smallLeftTextView;
    this.smallRightTextView = smallRightTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached below and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.news_card, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsCardBinding bind(@NonNull View rootView) {

    // id tracks the lookup in progress so that, after a break out of the labeled block, the error
    // can name the view that was missing.
    int id;
    missingId: {
      id = R.id.textview_large;
      NewsTextView largeTextView = ViewBindings.findChildViewById(rootView, id);
      if (largeTextView == null) {
        break missingId;
      }

      id = R.id.textview_small_left;
      NewsTextView smallLeftTextView = ViewBindings.findChildViewById(rootView, id);
      if (smallLeftTextView == null) {
        break missingId;
      }

      id = R.id.textview_small_right;
      NewsTextView smallRightTextView = ViewBindings.findChildViewById(rootView, id);
      if (smallRightTextView == null) {
        break missingId;
      }

      // Only reached when all three views were found; a root that is not a LinearLayout fails at
      // this cast.
      return new NewsCardBinding((LinearLayout) rootView, largeTextView, smallLeftTextView,
          smallRightTextView);
    }
    // Converts the failing id into its resource name so the exception message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
