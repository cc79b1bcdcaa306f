/*
 * Binds a ScrollView layout that contains a text view, a LinearLayout container and a
 * NewsSwitchCell. inflate produces the layout and calls bind. bind finds the three children, casts
 * the root and returns a binding, or throws naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

public final class ScrollSwitchBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up by the id text_view2.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout switchContainerLinear;

  /**
   * Looked up by the id push_main_switch, so the layout must give the cell that id rather than one
   * named after the field.
   */
  @NonNull
  public final NewsSwitchCell switchCell;

  private ScrollSwitchBinding(@NonNull ScrollView rootView, @NonNull TextView textView,
      @NonNull LinearLayout switchContainerLinear, @NonNull NewsSwitchCell switchCell) {
    this.rootView = rootView;
    this.textView = textView;
    this.switchContainerLinear = switchContainerLinear;
    this.switchCell = switchCell;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the ScrollView root comes back for bind. When attachToParent is true, the
    // parent receives it through addView and must not be null.
    View root = inflater.inflate(R.layout.scroll_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollSwitchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.text_view2;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.switch_container_linear;
      LinearLayout switchContainerLinear = ViewBindings.findChildViewById(rootView, id);
      if (switchContainerLinear == null) {
        break missingId;
      }

      id = R.id.push_main_switch;
      NewsSwitchCell switchCell = ViewBindings.findChildViewById(rootView, id);
      if (switchCell == null) {
        break missingId;
      }

      // The ScrollView cast is the last check, so a root of another type passes all lookups and
      // then fails with ClassCastException.
      return new ScrollSwitchBinding((ScrollView) rootView, textView, switchContainerLinear,
          switchCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
