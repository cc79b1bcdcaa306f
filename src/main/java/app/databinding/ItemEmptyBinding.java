/*
 * Wraps the item_empty tree, whose FrameLayout root has no required children, so bind does no
 * lookups and only checks for null before casting.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.item_empty under a FrameLayout root.
 */
public final class ItemEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyBinding bind(@NonNull View rootView) {
    // The annotation alone does not reject null. Without this check, casting null would succeed
    // and the binding would hold a null root; here it fails early with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemEmptyBinding((FrameLayout) rootView);
  }
}
