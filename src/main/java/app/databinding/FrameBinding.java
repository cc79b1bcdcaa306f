/*
 * Gives a FrameLayout-rooted frame layout a binding with no child views to look up, so the binding
 * only holds and returns its root. inflate builds the tree and passes it to bind.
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
 * Binds R.layout.frame under a FrameLayout root.
 */
public final class FrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FrameBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null root. Without this check, casting null would
    // succeed and the binding would hold a null root. Here it fails at once with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FrameBinding((FrameLayout) rootView);
  }
}
