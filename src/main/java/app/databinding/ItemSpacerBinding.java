/*
 * Wraps a layout whose whole tree is one Space view. inflate creates that view detached, adds it
 * to the parent if asked, and passes it to bind, which checks and casts it.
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

/**
 * Binds R.layout.item_spacer under a Space root.
 */
public final class ItemSpacerBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private ItemSpacerBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacerBinding bind(@NonNull View rootView) {
    // Casting null would pass, so this test keeps a null root out of the binding. A non-null root
    // of another class fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemSpacerBinding((Space) rootView);
  }
}
