/*
 * Binds the image group layout, two images plus two constraint groups, to typed fields. inflate
 * creates the view tree, and bind looks up the four children in order. bind throws a
 * NullPointerException with the first missing id; otherwise it returns a binding over the
 * ConstraintLayout root.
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

public final class ImageGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupA;

  @NonNull
  public final ImageView imageA;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final Group groupB;

  private ImageGroupBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupA,
      @NonNull ImageView imageA, @NonNull ImageView imageB, @NonNull Group groupB) {
    this.rootView = rootView;
    this.groupA = groupA;
    this.imageA = imageA;
    this.imageB = imageB;
    this.groupB = groupB;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; parent only shapes layout parameters, and a true
    // attachToParent then requires parent to be non-null.
    View root = inflater.inflate(R.layout.image_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is group_a, image_a, image_b, group_b; if image_a and group_b are both absent, the
    // message names image_a.
    missingId: {
      id = R.id.group_a;
      Group groupA = ViewBindings.findChildViewById(rootView, id);
      if (groupA == null) {
        break missingId;
      }

      id = R.id.image_a;
      ImageView imageA = ViewBindings.findChildViewById(rootView, id);
      if (imageA == null) {
        break missingId;
      }

      id = R.id.image_b;
      ImageView imageB = ViewBindings.findChildViewById(rootView, id);
      if (imageB == null) {
        break missingId;
      }

      id = R.id.group_b;
      Group groupB = ViewBindings.findChildViewById(rootView, id);
      if (groupB == null) {
        break missingId;
      }

      // The cast here requires the layout's root to be a ConstraintLayout.
      return new ImageGroupBinding((ConstraintLayout) rootView, groupA, imageA, imageB, groupB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
