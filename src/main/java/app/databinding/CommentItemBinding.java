/*
 * Binds the views of the comment_item layout to typed fields, either by inflating that layout or
 * by wrapping a view that already holds it. inflate creates the view tree and hands it to bind.
 * bind looks up each child by id in a fixed order, builds the nested ThreeImageBinding for the
 * footer, and only then casts the root and calls the private constructor. A missing id ends the
 * lookup at once and becomes a NullPointerException naming that id, so a returned instance always
 * has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommentCountTextView commentCount;

  @NonNull
  public final CommentCountImageView commentIcon;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final NewsTextView subtitleText;

  @NonNull
  public final View divider;

  /**
   * Not a view but the binding of the nested footer layout, made by ThreeImageBinding.bind on the
   * view with id footer; its views are reached through that binding.
   */
  @NonNull
  public final ThreeImageBinding footer;

  @NonNull
  public final NewsTextView timeText;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final NewsImageView thumbnail;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final View bottomDivider;

  private CommentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommentCountTextView commentCount, @NonNull CommentCountImageView commentIcon,
      @NonNull NewsTextView titleText, @NonNull NewsTextView subtitleText, @NonNull View divider,
      @NonNull ThreeImageBinding footer, @NonNull NewsTextView timeText,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull NewsImageView thumbnail, @NonNull Space spaceTop, @NonNull Space spaceBottom,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.commentCount = commentCount;
    this.commentIcon = commentIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.footer = footer;
    this.timeText = timeText;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.thumbnail = thumbnail;
    this.spaceTop = spaceTop;
    this.spaceBottom = spaceBottom;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the call returns the new root rather than the parent; attaching by hand
    // afterwards keeps that root available for bind.
    View root = inflater.inflate(R.layout.comment_item, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the error names the first one:
      // a layout lacking both title_text and divider reports title_text.
      CommentCountTextView commentCount = ViewBindings.findChildViewById(rootView, R.id.comment_count);
      if (commentCount == null) {
        id = R.id.comment_count;
        break missingId;
      }

      CommentCountImageView commentIcon = ViewBindings.findChildViewById(rootView, R.id.comment_icon);
      if (commentIcon == null) {
        id = R.id.comment_icon;
        break missingId;
      }

      NewsTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        id = R.id.title_text;
        break missingId;
      }

      // Field names do not follow the ids: subtitleText reads R.id.text, timeText reads
      // time_text2, and the three image fields read image_a3, image_b3 and image2.
      NewsTextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.text);
      if (subtitleText == null) {
        id = R.id.text;
        break missingId;
      }

      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        id = R.id.divider;
        break missingId;
      }

      View footer = ViewBindings.findChildViewById(rootView, R.id.footer);
      if (footer == null) {
        id = R.id.footer;
        break missingId;
      }
      // The footer binding is built as soon as its view is found, so whatever
      // ThreeImageBinding.bind raises leaves this method before time_text2 and the later ids are
      // looked up.
      ThreeImageBinding binding_footer = ThreeImageBinding.bind(footer);

      NewsTextView timeText = ViewBindings.findChildViewById(rootView, R.id.time_text2);
      if (timeText == null) {
        id = R.id.time_text2;
        break missingId;
      }

      ImageView imageOne = ViewBindings.findChildViewById(rootView, R.id.image_a3);
      if (imageOne == null) {
        id = R.id.image_a3;
        break missingId;
      }

      ImageView imageTwo = ViewBindings.findChildViewById(rootView, R.id.image_b3);
      if (imageTwo == null) {
        id = R.id.image_b3;
        break missingId;
      }

      ImageView imageThree = ViewBindings.findChildViewById(rootView, R.id.image2);
      if (imageThree == null) {
        id = R.id.image2;
        break missingId;
      }

      NewsImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.main_image);
      if (thumbnail == null) {
        id = R.id.main_image;
        break missingId;
      }

      Space spaceTop = ViewBindings.findChildViewById(rootView, R.id.spacer_a);
      if (spaceTop == null) {
        id = R.id.spacer_a;
        break missingId;
      }

      Space spaceBottom = ViewBindings.findChildViewById(rootView, R.id.spacer_b);
      if (spaceBottom == null) {
        id = R.id.spacer_b;
        break missingId;
      }

      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider2);
      if (bottomDivider == null) {
        id = R.id.bottom_divider2;
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout and also lacks a child fails with the missing-id message rather than a
      // ClassCastException.
      return new CommentItemBinding((ConstraintLayout) rootView, commentCount, commentIcon,
          titleText, subtitleText, divider, binding_footer, timeText, imageOne, imageTwo,
          imageThree, thumbnail, spaceTop, spaceBottom, bottomDivider);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
