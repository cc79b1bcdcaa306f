/*
 * Turns the article_video_item layout into a binding that holds its ConstraintLayout root and
 * twelve required child views. inflate creates the tree unattached, adds it to parent when asked,
 * and passes it to bind. bind resolves each id in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first missing id. The constructor is private and called
 * only after all twelve null checks pass, so every field of a binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;

public final class ArticleVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VideoDurationView articleVideoItemDuration;

  @NonNull
  public final View articleVideoItemTopDivider;

  @NonNull
  public final View divider;

  @NonNull
  public final CommentCountTextView comment;

  @NonNull
  public final CommentCountImageView commentImage;

  @NonNull
  public final NewsImageView image;

  @NonNull
  public final NewsTextView label;

  @NonNull
  public final LinearLayout labelWrap;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final NewsTextView pickupLabel;

  /**
   * This is a ConstraintLayout Group, so setting its visibility applies to every view it
   * references in the layout and hides or shows them together.
   */
  @NonNull
  public final Group pickupWrap;

  /**
   * Kept as a plain View, so callers must cast for anything beyond View methods.
   */
  @NonNull
  public final View thumbnail;

  private ArticleVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull VideoDurationView articleVideoItemDuration,
      @NonNull View articleVideoItemTopDivider, @NonNull View divider,
      @NonNull CommentCountTextView comment, @NonNull CommentCountImageView commentImage,
      @NonNull NewsImageView image, @NonNull NewsTextView label, @NonNull LinearLayout labelWrap,
      @NonNull FrameLayout mediaContainer, @NonNull NewsTextView pickupLabel,
      @NonNull Group pickupWrap, @NonNull View thumbnail) {
    this.rootView = rootView;
    this.articleVideoItemDuration = articleVideoItemDuration;
    this.articleVideoItemTopDivider = articleVideoItemTopDivider;
    this.divider = divider;
    this.comment = comment;
    this.commentImage = commentImage;
    this.image = image;
    this.label = label;
    this.labelWrap = labelWrap;
    this.mediaContainer = mediaContainer;
    this.pickupLabel = pickupLabel;
    this.pickupWrap = pickupWrap;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater take layout params from it without
    // attaching. Attaching happens below, and a true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.article_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleVideoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup assigns id before searching, so when a step breaks out, id still names the
      // failing view. For example, if comment_image is absent, the first four lookups succeed, id
      // is R.id.comment_image, and the later lookups never run.
      id = R.id.article_video_item_duration;
      // findChildViewById is generic, so the declared local type acts as an unchecked cast. A view
      // with this id but another class throws ClassCastException instead of breaking out.
      VideoDurationView articleVideoItemDuration = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoItemDuration == null) {
        break missingId;
      }

      id = R.id.article_video_item_top_divider;
      View articleVideoItemTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoItemTopDivider == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.comment;
      CommentCountTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_image;
      CommentCountImageView commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.image;
      NewsImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.label;
      NewsTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.label_wrap;
      LinearLayout labelWrap = ViewBindings.findChildViewById(rootView, id);
      if (labelWrap == null) {
        break missingId;
      }

      id = R.id.media_container;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.pickup_label;
      NewsTextView pickupLabel = ViewBindings.findChildViewById(rootView, id);
      if (pickupLabel == null) {
        break missingId;
      }

      id = R.id.pickup_wrap;
      Group pickupWrap = ViewBindings.findChildViewById(rootView, id);
      if (pickupWrap == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      View thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found views. The root itself must be a
      // ConstraintLayout, or this cast throws.
      return new ArticleVideoItemBinding((ConstraintLayout) rootView, articleVideoItemDuration,
          articleVideoItemTopDivider, divider, comment, commentImage, image, label, labelWrap,
          mediaContainer, pickupLabel, pickupWrap, thumbnail);
    }
    // Only reachable through a break. getResourceName gives the full name for the message, such as
    // <package>:id/comment_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
