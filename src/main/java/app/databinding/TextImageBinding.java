/*
 * Binds a layout of a text, a divider and an image inside a ConstraintLayout that is also exposed
 * as layout. bind looks up the three children in order and throws naming the first missing id.
 * inflate builds the tree first and then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class TextImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewsTextView text;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout layout;

  private TextImageBinding(@NonNull ConstraintLayout rootView, @NonNull NewsTextView text,
      @NonNull View divider, @NonNull ImageView image, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.text = text;
    this.divider = divider;
    this.image = image;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here; parent only shapes layout parameters, and attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.text_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The image field is found under image2 and the divider under divider3, ids that
    // ArticleCardBinding also looks up in its own layout.
    missingId: {
      id = R.id.text;
      NewsTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, since findChildViewById only searches the root's
      // children.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new TextImageBinding((ConstraintLayout) rootView, text, divider, image, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
