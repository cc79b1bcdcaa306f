/*
 * Binds the divided_item layout, a LinearLayout root with one required divider view. inflate
 * builds the tree detached, adds it to parent when asked, and passes it to bind. bind looks up
 * that single id, throwing NullPointerException with its resource name when the view is absent and
 * otherwise casting the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.divided_item under a LinearLayout root.
 */
public final class DividedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View cellProfileBanDividerTop;

  private DividedItemBinding(@NonNull LinearLayout rootView, @NonNull View cellProfileBanDividerTop) {
    this.rootView = rootView;
    this.cellProfileBanDividerTop = cellProfileBanDividerTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the layout root as the returned view. Attaching is left to addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.divided_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_profile_ban_divider_top;
      View cellProfileBanDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (cellProfileBanDividerTop == null) {
        break missingId;
      }

      return new DividedItemBinding((LinearLayout) rootView, cellProfileBanDividerTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
