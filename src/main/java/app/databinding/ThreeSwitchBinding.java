/*
 * Binds a root view that holds three NewsSwitchCell children and a NewsLinearLayout, exposed as
 * firstContent, secondContent, thirdContent and rootContent. bind looks each one up once, keeps
 * the root without a cast and throws naming the first absent id. There is no inflate method.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

import jp.co.weltalin.android.news.app.view.NewsLinearLayout;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;

public final class ThreeSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Comes from newspaper_evening_switch; secondContent comes from newspaper_morning_switch and
   * thirdContent from newspaper_noon_switch.
   */
  @NonNull
  public final NewsSwitchCell firstContent;

  /**
   * Although it is named rootContent, this is a child found by root_content, not the root view
   * that getRoot returns.
   */
  @NonNull
  public final NewsLinearLayout rootContent;

  @NonNull
  public final NewsSwitchCell secondContent;

  @NonNull
  public final NewsSwitchCell thirdContent;

  /**
   * rootContent is second in the parameter list but is looked up last in bind. The three switch
   * parameters share a type, so swapping them would still compile; keep the call in bind matching
   * this order.
   */
  private ThreeSwitchBinding(@NonNull View rootView, @NonNull NewsSwitchCell firstContent,
      @NonNull NewsLinearLayout rootContent, @NonNull NewsSwitchCell secondContent,
      @NonNull NewsSwitchCell thirdContent) {
    this.rootView = rootView;
    this.firstContent = firstContent;
    this.rootContent = rootContent;
    this.secondContent = secondContent;
    this.thirdContent = thirdContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeSwitchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.newspaper_evening_switch;
      NewsSwitchCell firstContent = ViewBindings.findChildViewById(rootView, id);
      if (firstContent == null) {
        break missingId;
      }

      id = R.id.newspaper_morning_switch;
      NewsSwitchCell secondContent = ViewBindings.findChildViewById(rootView, id);
      if (secondContent == null) {
        break missingId;
      }

      id = R.id.newspaper_noon_switch;
      NewsSwitchCell thirdContent = ViewBindings.findChildViewById(rootView, id);
      if (thirdContent == null) {
        break missingId;
      }

      id = R.id.root_content;
      NewsLinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      return new ThreeSwitchBinding(rootView, firstContent, rootContent, secondContent, thirdContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
