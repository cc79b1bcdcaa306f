/*
 * Wraps the detail_extra layout, whose root FrameLayout is the only view it exposes. inflate
 * builds that view, and bind only checks and casts it, with no child lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.detail_extra, a FrameLayout with no child views to look up.
 */
public final class DetailExtraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DetailExtraBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailExtraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent, the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailExtraBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message rootView. A root that is
    // not a FrameLayout instead fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new DetailExtraBinding((FrameLayout) rootView);
  }
}
