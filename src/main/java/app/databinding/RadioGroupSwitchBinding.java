/*
 * Binds a view hierarchy whose root can be any View, holding a NewsRadioGroupLayout and three
 * NewsSwitchCell children. bind is the only factory, so the caller must supply a view that already
 * contains these children. bind either returns a binding with all four references set or throws
 * naming the first missing id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

import jp.co.weltalin.android.news.app.view.setting.NewsRadioGroupLayout;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

public final class RadioGroupSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Resolved from the id push_extra_switch rather than an id matching the field name, unlike the
   * second and third cells.
   */
  @NonNull
  public final NewsSwitchCell firstRadioButton;

  @NonNull
  public final NewsRadioGroupLayout radioGroupLinear;

  @NonNull
  public final NewsSwitchCell secondRadioButton;

  @NonNull
  public final NewsSwitchCell thirdRadioButton;

  /**
   * The three NewsSwitchCell parameters share a type, so their order must stay aligned with the
   * call in bind, or cells would be silently swapped.
   */
  private RadioGroupSwitchBinding(@NonNull View rootView,
      @NonNull NewsRadioGroupLayout radioGroupLinear, @NonNull NewsSwitchCell firstRadioButton,
      @NonNull NewsSwitchCell secondRadioButton, @NonNull NewsSwitchCell thirdRadioButton) {
    this.rootView = rootView;
    this.radioGroupLinear = radioGroupLinear;
    this.firstRadioButton = firstRadioButton;
    this.secondRadioButton = secondRadioButton;
    this.thirdRadioButton = thirdRadioButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGroupSwitchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.radio_group_linear;
      NewsRadioGroupLayout radioGroupLinear = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLinear == null) {
        break missingId;
      }

      id = R.id.push_extra_switch;
      NewsSwitchCell firstRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstRadioButton == null) {
        break missingId;
      }

      id = R.id.second_radio_button;
      NewsSwitchCell secondRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondRadioButton == null) {
        break missingId;
      }

      id = R.id.third_radio_button;
      NewsSwitchCell thirdRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadioButton == null) {
        break missingId;
      }

      // rootView is passed without a cast, so this binding accepts any root view class as long as
      // the four children exist below it.
      return new RadioGroupSwitchBinding(rootView, radioGroupLinear, firstRadioButton, secondRadioButton, thirdRadioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
