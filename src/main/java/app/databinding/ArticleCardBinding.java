/*
 * Holds typed references to the views of the article card layout. inflate builds the layout and
 * hands the root to bind, which finds each required child by id in a fixed order and stops at the
 * first one absent. Otherwise bind returns a binding whose fields all point into that one view
 * tree. The footer child is wrapped by ThreeImageBinding.bind, so this binding also holds a nested
 * binding.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

public final class ArticleCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommentCountTextView commentCountText;

  @NonNull
  public final CommentCountImageView commentCountIcon;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final Group infoGroup;

  @NonNull
  public final NewsTextView textA;

  @NonNull
  public final NewsTextView textB;

  @NonNull
  public final View divider;

  /**
   * Nested binding over the view found under R.id.footer; its three images are reached through it
   * rather than through fields of this class.
   */
  @NonNull
  public final ThreeImageBinding includedLayout;

  @NonNull
  public final ImageView imageA;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final ImageView imageC;

  /**
   * Same object as the root view, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NewsImageView mainImage;

  @NonNull
  public final Space spacerA;

  @NonNull
  public final Space spacerB;

  private ArticleCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommentCountTextView commentCountText,
      @NonNull CommentCountImageView commentCountIcon, @NonNull NewsTextView titleText,
      @NonNull Group infoGroup, @NonNull NewsTextView textA, @NonNull NewsTextView textB,
      @NonNull View divider, @NonNull ThreeImageBinding includedLayout, @NonNull ImageView imageA,
      @NonNull ImageView imageB, @NonNull ImageView imageC,
      @NonNull ConstraintLayout contentLayout, @NonNull NewsImageView mainImage,
      @NonNull Space spacerA, @NonNull Space spacerB) {
    this.rootView = rootView;
    this.commentCountText = commentCountText;
    this.commentCountIcon = commentCountIcon;
    this.titleText = titleText;
    this.infoGroup = infoGroup;
    this.textA = textA;
    this.textB = textB;
    this.divider = divider;
    this.includedLayout = includedLayout;
    this.imageA = imageA;
    this.imageB = imageB;
    this.imageC = imageC;
    this.contentLayout = contentLayout;
    this.mainImage = mainImage;
    this.spacerA = spacerA;
    this.spacerB = spacerB;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the card layout and binds it; when attachToParent is true, parent must be non-null,
   * since it is used directly in addView.
   */
  @NonNull
  public static ArticleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent to build layout parameters for the
    // root without attaching it, so attachment happens once, below, and only when asked.
    View root = inflater.inflate(R.layout.article_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child under rootView and returns a binding, or throws
   * NullPointerException naming the first id that is absent; rootView must be a ConstraintLayout
   * or the casts throw ClassCastException.
   */
  @NonNull
  public static ArticleCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: if both comment_count and title_text are absent,
    // the block breaks at comment_count first and the message names that one.
    missingId: {
      id = R.id.comment_count;
      CommentCountTextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.comment_icon;
      CommentCountImageView commentCountIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentCountIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.info_group;
      Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.text;
      NewsTextView textA = ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.text_b;
      NewsTextView textB = ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The footer view is bound as a ThreeImageBinding right away, so a missing image inside it
      // throws from that call with its own id, before image_a3 is checked here.
      ThreeImageBinding binding_includedLayout = ThreeImageBinding.bind(includedLayout);

      id = R.id.image_a3;
      ImageView imageA = ViewBindings.findChildViewById(rootView, id);
      if (imageA == null) {
        break missingId;
      }

      id = R.id.image_b3;
      ImageView imageB = ViewBindings.findChildViewById(rootView, id);
      if (imageB == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView imageC = ViewBindings.findChildViewById(rootView, id);
      if (imageC == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, because findChildViewById searches the
      // root's children and would not return the root itself.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.main_image;
      NewsImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.spacer_a;
      Space spacerA = ViewBindings.findChildViewById(rootView, id);
      if (spacerA == null) {
        break missingId;
      }

      id = R.id.spacer_b;
      Space spacerB = ViewBindings.findChildViewById(rootView, id);
      if (spacerB == null) {
        break missingId;
      }

      return new ArticleCardBinding((ConstraintLayout) rootView, commentCountText, commentCountIcon,
          titleText, infoGroup, textA, textB, divider, binding_includedLayout, imageA, imageB,
          imageC, contentLayout, mainImage, spacerA, spacerB);
    }
    // Reached only through a break, with id holding the last id tried; getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
