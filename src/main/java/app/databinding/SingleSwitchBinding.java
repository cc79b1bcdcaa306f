/*
 * Binds any root view that contains a NewsSwitchCell with id push_local_switch. bind is the only
 * factory, so inflation happens elsewhere, and the root is kept without a cast.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

public final class SingleSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Never null once bind returns, because bind throws instead of passing on a missing cell.
   */
  @NonNull
  public final NewsSwitchCell switchCell;

  private SingleSwitchBinding(@NonNull View rootView, @NonNull NewsSwitchCell switchCell) {
    this.rootView = rootView;
    this.switchCell = switchCell;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleSwitchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.push_local_switch;
      NewsSwitchCell switchCell = ViewBindings.findChildViewById(rootView, id);
      if (switchCell == null) {
        break missingId;
      }

      return new SingleSwitchBinding(rootView, switchCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With a single lookup, this message can only name push_local_switch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
