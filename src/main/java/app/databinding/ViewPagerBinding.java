/*
 * Binds the view_pager layout: a ConstraintLayout root with a container, a tab strip, a divider,
 * close and icon images, an action button and a NewsViewPager. inflate builds the tree and hands
 * it to bind. bind looks up seven children by id and takes the root itself as contentLayout. The
 * first missing id aborts with a NullPointerException naming it. The result exposes every view as
 * a final field, so callers can wire tabs, paging and the buttons without further lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.pager.NewsViewPager;

public final class ViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout tabLayout;

  /**
   * Typed as a plain View, so any view class carrying the divider2 id satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final NewsViewPager viewPager;

  private ViewPagerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout tabLayout, @NonNull View divider,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView closeImage,
      @NonNull Button actionButton, @NonNull ImageView iconImage, @NonNull NewsViewPager viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.tabLayout = tabLayout;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.closeImage = closeImage;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id set to that lookup, skipping the constructor.
    missingId: {
      id = R.id.container2;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // A cast, placed between the divider and close_image lookups. A root that is not a
      // ConstraintLayout throws ClassCastException before close_image is searched.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NewsViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and contentLayout receive the same
      // ConstraintLayout.
      return new ViewPagerBinding((ConstraintLayout) rootView, container, tabLayout, divider,
          contentLayout, closeImage, actionButton, iconImage, viewPager);
    }
    // For example, if action_button is absent, container, tab_layout, divider2 and close_image
    // were found, the message names R.id.action_button, and icon_image and view_pager are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
