/*
 * Binds three image views inside a ConstraintLayout root. It offers bind but no inflate, so it
 * wraps a view that already exists; in this document ArticleCardBinding calls it on the view found
 * under its footer id. A missing image stops bind with a NullPointerException naming that id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

public final class ThreeImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewsImageView imageA;

  @NonNull
  public final NewsImageView imageB;

  @NonNull
  public final NewsImageView imageC;

  private ThreeImageBinding(@NonNull ConstraintLayout rootView, @NonNull NewsImageView imageA,
      @NonNull NewsImageView imageB, @NonNull NewsImageView imageC) {
    this.rootView = rootView;
    this.imageA = imageA;
    this.imageB = imageB;
    this.imageC = imageC;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked as image_a2, image_b2, image_c; the field names drop the digits, so a field
    // does not match its id by name.
    missingId: {
      id = R.id.image_a2;
      NewsImageView imageA = ViewBindings.findChildViewById(rootView, id);
      if (imageA == null) {
        break missingId;
      }

      id = R.id.image_b2;
      NewsImageView imageB = ViewBindings.findChildViewById(rootView, id);
      if (imageB == null) {
        break missingId;
      }

      id = R.id.image_c;
      NewsImageView imageC = ViewBindings.findChildViewById(rootView, id);
      if (imageC == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ThreeImageBinding((ConstraintLayout) rootView, imageA, imageB, imageC);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
