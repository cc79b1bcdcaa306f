/*
 * Binds item_error: a ConstraintLayout root with an error image, title and description texts, a
 * retry button, and a ConstraintLayout Group with id group_reload. bind requires all five and
 * throws for the first one missing in that order. inflate builds the tree against parent and
 * passes it on.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.item_error under a ConstraintLayout root.
 */
public final class ItemErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  /**
   * No listener is set here. The binding only exposes the button found under R.id.retry_button.
   */
  @NonNull
  public final Button retryButton;

  /**
   * A ConstraintLayout Group is a helper that references other views by id, and changing its
   * visibility applies to each referenced view. bind requires it just like the visible widgets.
   */
  @NonNull
  public final Group groupReload;

  private ItemErrorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView errorImage, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull Button retryButton, @NonNull Group groupReload) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.retryButton = retryButton;
    this.groupReload = groupReload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Checked last. Example: if only group_reload is missing, the four earlier lookups succeed
      // and the message names group_reload, even though every visible widget is present.
      id = R.id.group_reload;
      Group groupReload = ViewBindings.findChildViewById(rootView, id);
      if (groupReload == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups. A root of another type
      // fails here with ClassCastException.
      return new ItemErrorBinding((ConstraintLayout) rootView, errorImage, titleText, descriptionText, retryButton, groupReload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
