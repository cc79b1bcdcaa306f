/*
 * Collects the nine required child views of an inflated item_cross_search_author_comment tree into
 * public final fields. These are the author image, name and profile layout, the comment text with
 * an expand tap area, and a helpful area with its Lottie icon, label and count. inflate inflates
 * against parent and optionally attaches. bind then resolves each id in a fixed order and either
 * returns a full binding or throws for the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

/**
 * Binds R.layout.item_cross_search_author_comment, the author comment row of the cross search
 * list, under a LinearLayout root.
 */
public final class ItemCrossSearchAuthorCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsImageView commentMyImage;

  @NonNull
  public final NewsTextView authorCommentText;

  @NonNull
  public final NewsTextView commentWasHelpfulCount;

  @NonNull
  public final NewsTextView commentUserName;

  @NonNull
  public final LinearLayout commentWasHelpfulArea;

  /**
   * A LottieAnimationView from the Lottie library, so the helpful icon can play an animation
   * rather than only show a static drawable.
   */
  @NonNull
  public final LottieAnimationView commentWasHelpfulIcon;

  @NonNull
  public final NewsTextView commentWasHelpfulLabel;

  /**
   * Typed as plain View, so bind accepts any widget that carries this id. Code that needs more
   * than View methods must cast it.
   */
  @NonNull
  public final View authorCommentTextExpandTap;

  @NonNull
  public final LinearLayout commentProfLayout;

  /**
   * Stores each view as passed in. No field can be null on a built binding, because bind returns
   * before reaching this constructor whenever a lookup fails.
   */
  private ItemCrossSearchAuthorCommentBinding(@NonNull LinearLayout rootView, @NonNull NewsImageView commentMyImage, @NonNull NewsTextView authorCommentText, @NonNull NewsTextView commentWasHelpfulCount, @NonNull NewsTextView commentUserName, @NonNull LinearLayout commentWasHelpfulArea, @NonNull LottieAnimationView commentWasHelpfulIcon, @NonNull NewsTextView commentWasHelpfulLabel, @NonNull View authorCommentTextExpandTap, @NonNull LinearLayout commentProfLayout) {
    this.rootView = rootView;
    this.commentMyImage = commentMyImage;
    this.authorCommentText = authorCommentText;
    this.commentWasHelpfulCount = commentWasHelpfulCount;
    this.commentUserName = commentUserName;
    this.commentWasHelpfulArea = commentWasHelpfulArea;
    this.commentWasHelpfulIcon = commentWasHelpfulIcon;
    this.commentWasHelpfulLabel = commentWasHelpfulLabel;
    this.authorCommentTextExpandTap = authorCommentTextExpandTap;
    this.commentProfLayout = commentProfLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCrossSearchAuthorCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_cross_search_author_comment, parent, false);
    // When attachToParent is true the caller must pass a non-null parent. The inflater never
    // attaches the view itself, because attachToRoot is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCrossSearchAuthorCommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. Example: if comment_user_name is absent, the first three
    // succeed, id becomes R.id.comment_user_name, and the remaining five are never searched. The
    // message then names comment_user_name even if later views are also missing.
    missingId: {
      id = R.id.comment_my_image;
      NewsImageView commentMyImage = ViewBindings.findChildViewById(rootView, id);
      if (commentMyImage == null) {
        break missingId;
      }

      id = R.id.author_comment_text;
      NewsTextView authorCommentText = ViewBindings.findChildViewById(rootView, id);
      if (authorCommentText == null) {
        break missingId;
      }

      id = R.id.comment_was_helpful_count;
      NewsTextView commentWasHelpfulCount = ViewBindings.findChildViewById(rootView, id);
      if (commentWasHelpfulCount == null) {
        break missingId;
      }

      id = R.id.comment_user_name;
      NewsTextView commentUserName = ViewBindings.findChildViewById(rootView, id);
      if (commentUserName == null) {
        break missingId;
      }

      id = R.id.comment_was_helpful_area;
      LinearLayout commentWasHelpfulArea = ViewBindings.findChildViewById(rootView, id);
      if (commentWasHelpfulArea == null) {
        break missingId;
      }

      id = R.id.comment_was_helpful_icon;
      LottieAnimationView commentWasHelpfulIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentWasHelpfulIcon == null) {
        break missingId;
      }

      id = R.id.comment_was_helpful_label;
      NewsTextView commentWasHelpfulLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentWasHelpfulLabel == null) {
        break missingId;
      }

      id = R.id.author_comment_text_expand_tap;
      View authorCommentTextExpandTap = ViewBindings.findChildViewById(rootView, id);
      if (authorCommentTextExpandTap == null) {
        break missingId;
      }

      id = R.id.comment_prof_layout;
      LinearLayout commentProfLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentProfLayout == null) {
        break missingId;
      }

      return new ItemCrossSearchAuthorCommentBinding((LinearLayout) rootView, commentMyImage, authorCommentText, commentWasHelpfulCount, commentUserName, commentWasHelpfulArea, commentWasHelpfulIcon, commentWasHelpfulLabel, authorCommentTextExpandTap, commentProfLayout);
    }
    // The name is resolved through the root's Resources, so the message shows the layout entry
    // name instead of a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
