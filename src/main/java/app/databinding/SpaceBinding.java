/*
 * Wraps a layout whose root is a Space with no children, so bind only checks for null and casts
 * the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.news.R;

public final class SpaceBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private SpaceBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpaceBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java; without this check, a null root would be
    // stored and then returned by getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpaceBinding((Space) rootView);
  }
}
