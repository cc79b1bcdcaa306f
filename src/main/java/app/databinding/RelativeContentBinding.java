/*
 * Binds the relative_content layout, which has a RelativeLayout root, and holds typed references
 * to seventeen child views: layouts, text and image views, a ScrollView and an AppCompatEditText.
 * inflate inflates the layout unattached, adds it to the parent only when asked, and passes the
 * root to bind. bind resolves every child by id in a fixed order inside a labeled block. At the
 * first id it cannot find, it exits the block and throws with that id's resource name. A binding
 * is built only when all seventeen lookups succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class RelativeContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final NewsTextView headlineText;

  @NonNull
  public final NewsTextView summaryText;

  @NonNull
  public final NewsImageView thumbnail;

  /**
   * Set from the view with the id commentCloseButton, not from an id matching this field's name.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatEditText searchField;

  /**
   * Set from the view with the id btnPost, so renaming this field leaves the id unchanged.
   */
  @NonNull
  public final TextView sourceText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final ImageView badgeIcon;

  private RelativeContentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull FrameLayout overlayFrame,
      @NonNull ScrollView scrollView, @NonNull NewsTextView headlineText,
      @NonNull NewsTextView summaryText, @NonNull NewsImageView thumbnail,
      @NonNull ImageView imageView, @NonNull TextView titleText,
      @NonNull AppCompatEditText searchField, @NonNull TextView sourceText,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider, @NonNull TextView timeText,
      @NonNull LinearLayout actionLayout, @NonNull TextView countText,
      @NonNull RelativeLayout footerLayout, @NonNull ImageView badgeIcon) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.overlayFrame = overlayFrame;
    this.scrollView = scrollView;
    this.headlineText = headlineText;
    this.summaryText = summaryText;
    this.thumbnail = thumbnail;
    this.imageView = imageView;
    this.titleText = titleText;
    this.searchField = searchField;
    this.sourceText = sourceText;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.timeText = timeText;
    this.actionLayout = actionLayout;
    this.countText = countText;
    this.footerLayout = footerLayout;
    this.badgeIcon = badgeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the explicit addView below. A true attachToParent therefore needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.relative_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeContentBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported: if frame_layout is found but
    // commentCloseButton is not, the exception names commentCloseButton even when later ids are
    // missing as well. Lookups run in a different order from both the fields and the constructor
    // parameters.
    missingId: {
      id = R.id.frame_layout;
      // findChildViewById searches the descendants of rootView by id, so views nested in inner
      // layouts are found as well.
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // Field and id names differ here; this lookup fills imageView.
      id = R.id.commentCloseButton;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_text4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_field;
      AppCompatEditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.content_layout2;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Field and id names differ here; this lookup fills sourceText.
      id = R.id.btnPost;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.thumbnail3;
      NewsImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.headline_text;
      NewsTextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.summary_text;
      NewsTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.footer_layout2;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.overlay_frame2;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups returned non-null. The arguments follow the
      // constructor's parameter order, so match them by name when adding a view. The root must be
      // a RelativeLayout or the cast throws a ClassCastException.
      return new RelativeContentBinding((RelativeLayout) rootView, frameLayout, overlayFrame,
          scrollView, headlineText, summaryText, thumbnail, imageView, titleText, searchField,
          sourceText, contentLayout, divider, timeText, actionLayout, countText, footerLayout,
          badgeIcon);
    }
    // At this point id holds the first id that failed to resolve. Its resource name makes the
    // exception message point to the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
