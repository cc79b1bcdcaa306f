/*
 * Gives typed access to the push selection switch cell of a settings row. It offers only bind,
 * with no inflate. bind searches the given root for push_selection_switch and keeps both the root
 * and the cell; a missing cell throws NullPointerException naming the id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

/**
 * Bind-only with a plain View root, so any view type can be the root as long as it contains the
 * switch cell.
 */
public final class SettingSwitchCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NewsSwitchCell switchCell;

  private SettingSwitchCellBinding(@NonNull View rootView, @NonNull NewsSwitchCell switchCell) {
    this.rootView = rootView;
    this.switchCell = switchCell;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSwitchCellBinding bind(@NonNull View rootView) {
    int id = R.id.push_selection_switch;
    NewsSwitchCell switchCell = ViewBindings.findChildViewById(rootView, id);
    if (switchCell == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is stored without a cast, so no ClassCastException can arise for it here and
    // getRoot returns exactly the view that was passed in.
    return new SettingSwitchCellBinding(rootView, switchCell);
  }
}
