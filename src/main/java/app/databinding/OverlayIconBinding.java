/*
 * Binds the overlay_icon layout, a ConstraintLayout root with two images and two constraint
 * Groups, either through inflate or through bind on an existing view. bind fetches group_a,
 * image_a, image_b and group_b in that order and stops at the first missing one with a
 * NullPointerException naming it. The root is cast only after all four are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class OverlayIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Groups are ConstraintLayout helpers that apply visibility and elevation to the views they
   * reference, so toggling groupTop or groupBottom changes whichever views the layout assigns to
   * them.
   */
  @NonNull
  public final Group groupTop;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final Group groupBottom;

  private OverlayIconBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupTop,
                             @NonNull ImageView imageLeft, @NonNull ImageView imageRight,
                             @NonNull Group groupBottom) {
    this.rootView = rootView;
    this.groupTop = groupTop;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.groupBottom = groupBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating unattached lets its layout params apply; attachToParent true
    // then adds the view by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      Group groupTop = ViewBindings.findChildViewById(rootView, R.id.group_a);
      if (groupTop == null) {
        id = R.id.group_a;
        break missingId;
      }

      ImageView imageLeft = ViewBindings.findChildViewById(rootView, R.id.image_a);
      if (imageLeft == null) {
        id = R.id.image_a;
        break missingId;
      }

      ImageView imageRight = ViewBindings.findChildViewById(rootView, R.id.image_b);
      if (imageRight == null) {
        id = R.id.image_b;
        break missingId;
      }

      Group groupBottom = ViewBindings.findChildViewById(rootView, R.id.group_b);
      if (groupBottom == null) {
        id = R.id.group_b;
        break missingId;
      }

      return new OverlayIconBinding((ConstraintLayout) rootView, groupTop, imageLeft, imageRight,
          groupBottom);
    }
    // Reached only through a break, so id always holds the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
