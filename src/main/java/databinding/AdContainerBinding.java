/*
 * View binding for the ad container layout. inflate creates the layout, and bind looks up its
 * three child views by id and fails with the resource name of the first one missing.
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
 * Binds R.layout.ad_container under a LinearLayout root.
 */
public final class AdContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View leftSpace;

  @NonNull
  public final FrameLayout contents;

  @NonNull
  public final View rightSpace;

  private AdContainerBinding(@NonNull LinearLayout rootView, @NonNull View leftSpace, @NonNull FrameLayout contents, @NonNull View rightSpace) {
    this.rootView = rootView;
    this.leftSpace = leftSpace;
    this.contents = contents;
    this.rightSpace = rightSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root. Attaching happens
    // afterward through addView, only when asked.
    View root = inflater.inflate(R.layout.ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still naming the missing view.
    // The method returns only when all three views are found.
    missingId: {
      id = R.id.left_space;
      View leftSpace = ViewBindings.findChildViewById(rootView, id);
      if (leftSpace == null) {
        break missingId;
      }

      id = R.id.contents;
      FrameLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.right_space;
      View rightSpace = ViewBindings.findChildViewById(rootView, id);
      if (rightSpace == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type throws
      // ClassCastException here.
      return new AdContainerBinding((LinearLayout) rootView, leftSpace, contents, rightSpace);
    }
    // Example: if contents is missing, id is R.id.contents and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
