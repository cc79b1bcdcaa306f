/*
 * Gives typed access to the nested_coordinator layout, which has a CoordinatorLayout root. inflate
 * builds the tree detached, optionally adds it to the parent, and passes it to bind. bind searches
 * for eighteen required descendants by id in a fixed order, builds the nested binding from the
 * scroll view, and only then constructs the binding. Any absent view ends bind with a
 * NullPointerException naming it, so either all public fields are set or no binding exists. The
 * fields are final and never reassigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.nested_coordinator, the My page: the profile head under the app bar, the comment
 * and history tabs, the page container, a progress bar and the error view (includedBinding, the
 * scroll view's content), under a CoordinatorLayout root.
 */
public final class NestedCoordinatorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Declared as the project's NewsImageView, so a view with this id but another class fails at its
   * assignment in bind.
   */
  @NonNull
  public final NewsImageView imageView;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final TextView labelText;

  /**
   * separator and divider are typed as plain View, so any view class with these ids is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ScrollArticleBinding includedBinding;

  /**
   * Private and called only from bind, after every lookup has returned non-null.
   */
  private NestedCoordinatorBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull ConstraintLayout constraintLayout, @NonNull NewsImageView imageView, @NonNull TextView shareText, @NonNull TextView titleText, @NonNull TextView commentText, @NonNull LinearLayout linearLayout, @NonNull TextView subtitleText, @NonNull TextView authorText, @NonNull LinearLayout footer, @NonNull TextView dateText, @NonNull LinearLayout actionBar, @NonNull TextView labelText, @NonNull View separator, @NonNull View divider, @NonNull FrameLayout container, @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView, @NonNull ScrollArticleBinding includedBinding) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.shareText = shareText;
    this.titleText = titleText;
    this.commentText = commentText;
    this.linearLayout = linearLayout;
    this.subtitleText = subtitleText;
    this.authorText = authorText;
    this.footer = footer;
    this.dateText = dateText;
    this.actionBar = actionBar;
    this.labelText = labelText;
    this.separator = separator;
    this.divider = divider;
    this.container = container;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the result is the layout root. The flag is applied by
    // hand, so it must be false when parent is null.
    View root = inflater.inflate(R.layout.nested_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedCoordinatorBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, and a break leaves it on the first absent view. If footer
    // and container were both missing, the tenth lookup breaks, container is never searched, and
    // only footer is named.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Each search walks rootView's children and their subtrees, never rootView itself. A view
      // nested at any depth is found, and the first match in child order wins.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      // The generic result is cast at this assignment. A view with this id that is not a
      // NewsImageView throws ClassCastException here, not the missing-view error.
      NewsImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // ListRefreshBinding looks up the same progress_bar and scroll_view ids. Each bind searches
      // only its own root, so the two trees do not collide.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The error view is the scroll view's content.
      ScrollArticleBinding includedBinding = ScrollArticleBinding.bind(scrollView);

      // The root cast runs after all lookups. A root of the wrong class that still holds every
      // child fails here with ClassCastException.
      return new NestedCoordinatorBinding((CoordinatorLayout) rootView, appBar, constraintLayout, imageView, shareText, titleText, commentText, linearLayout, subtitleText, authorText, footer, dateText, actionBar, labelText, separator, divider, container, progressBar, scrollView, includedBinding);
    }
    // getResourceName supplies the readable name for the message. It throws
    // Resources.NotFoundException itself if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
