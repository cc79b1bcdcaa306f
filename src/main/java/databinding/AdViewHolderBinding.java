/*
 * Wraps the ad_view_holder layout so callers reach its top margin, contents frame and bottom
 * margin as fields. inflate builds the tree and passes its root to bind. bind looks up each child
 * by ID in order and returns a filled binding, or throws for the first ID it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.ad_view_holder under a LinearLayout root.
 */
public final class AdViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View wideMarginTop;

  @NonNull
  public final FrameLayout contents;

  @NonNull
  public final View wideMarginBottom;

  private AdViewHolderBinding(@NonNull LinearLayout rootView, @NonNull View wideMarginTop, @NonNull FrameLayout contents, @NonNull View wideMarginBottom) {
    this.rootView = rootView;
    this.wideMarginTop = wideMarginTop;
    this.contents = contents;
    this.wideMarginBottom = wideMarginBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params but returns the new root rather than the
    // parent, and bind needs the root. Attaching is then done by hand, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wide_margin_top;
      View wideMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (wideMarginTop == null) {
        break missingId;
      }

      id = R.id.contents;
      FrameLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.wide_margin_bottom;
      View wideMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (wideMarginBottom == null) {
        break missingId;
      }

      return new AdViewHolderBinding((LinearLayout) rootView, wideMarginTop, contents, wideMarginBottom);
    }
    // id still holds the lookup that failed, so when wide_margin_top is found but contents is not,
    // the message names contents.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
