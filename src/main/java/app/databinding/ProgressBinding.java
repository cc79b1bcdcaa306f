/*
 * Binds the progress layout, whose root is the ProgressBar itself, so bind does no child lookups.
 * inflate builds the layout detached, adds it to the parent only when asked, and then bind wraps
 * the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.progress under a ProgressBar root.
 */
public final class ProgressBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private ProgressBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // The explicit check gives a named message for a null root; a non-null root that is not a
    // ProgressBar fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ProgressBinding((ProgressBar) rootView);
  }
}
