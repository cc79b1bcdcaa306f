/*
 * Binds any root view that holds a NewsLinearLayout with id content_linear and a NewsSwitchCell
 * with id push_disaster_switch, and exposes both as final fields. bind is the only factory, and it
 * throws naming the first of these two ids that is missing.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

import jp.co.weltalin.android.news.app.view.NewsLinearLayout;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

public final class SwitchCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NewsLinearLayout contentLinear;

  /**
   * Resolved from push_disaster_switch, not from an id derived from the field name.
   */
  @NonNull
  public final NewsSwitchCell switchCell;

  private SwitchCellBinding(@NonNull View rootView, @NonNull NewsLinearLayout contentLinear,
      @NonNull NewsSwitchCell switchCell) {
    this.rootView = rootView;
    this.contentLinear = contentLinear;
    this.switchCell = switchCell;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchCellBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.content_linear;
      NewsLinearLayout contentLinear = ViewBindings.findChildViewById(rootView, id);
      if (contentLinear == null) {
        break missingId;
      }

      id = R.id.push_disaster_switch;
      NewsSwitchCell switchCell = ViewBindings.findChildViewById(rootView, id);
      if (switchCell == null) {
        break missingId;
      }

      // No cast is applied to rootView, so the root's class does not matter; only the two children
      // must exist.
      return new SwitchCellBinding(rootView, contentLinear, switchCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
