/*
 * Binds a FrameLayout root whose single required child, id content, is itself bound as a
 * ConstraintTextBinding, giving callers nested access through the content field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class FrameContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built from the child view, so its getRoot returns that child, not this binding's FrameLayout.
   */
  @NonNull
  public final ConstraintTextBinding content;

  private FrameContentBinding(@NonNull FrameLayout rootView, @NonNull ConstraintTextBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContentBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // If a view inside the child is missing, ConstraintTextBinding.bind throws naming that inner
      // id, so errors from this bind can cite ids other than content. The child must also be a
      // ConstraintLayout, or the inner cast fails.
      ConstraintTextBinding binding_content = ConstraintTextBinding.bind(content);

      return new FrameContentBinding((FrameLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
