/*
 * Binds the comment_count_item layout: a LinearLayout root holding a wide image, its title, a
 * comment balloon icon and a comment count text. The single-argument inflate passes no parent to
 * the three-argument one, which inflates detached, attaches when asked and calls bind. bind finds
 * the four children in field order, throws NullPointerException naming the first missing id, and
 * casts the root only after that.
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
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

/**
 * Binds R.layout.comment_count_item (a full-width newspaper row) under a LinearLayout root.
 */
public final class CommentCountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsImageView newspaperListWideImage;

  @NonNull
  public final NewsTextView newspaperListWideImageTitle;

  /**
   * Icon and count are typed as CommentCountImageView and CommentCountTextView, so the views found
   * under these ids must be those classes or subclasses of them.
   */
  @NonNull
  public final CommentCountImageView newspaperListCommentBalloon;

  @NonNull
  public final CommentCountTextView newspaperListCommentCount;

  private CommentCountItemBinding(@NonNull LinearLayout rootView,
      @NonNull NewsImageView newspaperListWideImage,
      @NonNull NewsTextView newspaperListWideImageTitle,
      @NonNull CommentCountImageView newspaperListCommentBalloon,
      @NonNull CommentCountTextView newspaperListCommentCount) {
    this.rootView = rootView;
    this.newspaperListWideImage = newspaperListWideImage;
    this.newspaperListWideImageTitle = newspaperListWideImageTitle;
    this.newspaperListCommentBalloon = newspaperListCommentBalloon;
    this.newspaperListCommentCount = newspaperListCommentCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentCountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the addView branch is skipped and the root is returned unattached, with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentCountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater's result equal to the layout's own root rather than
    // the parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.comment_count_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentCountItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newspaper_list_wide_image;
      NewsImageView newspaperListWideImage = ViewBindings.findChildViewById(rootView, id);
      if (newspaperListWideImage == null) {
        break missingId;
      }

      id = R.id.newspaper_list_wide_image_title;
      NewsTextView newspaperListWideImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (newspaperListWideImageTitle == null) {
        break missingId;
      }

      // If the image and title are found but the balloon is not, the block exits here with id
      // equal to R.id.newspaper_list_comment_balloon, and the count view is never looked up.
      id = R.id.newspaper_list_comment_balloon;
      CommentCountImageView newspaperListCommentBalloon =
          ViewBindings.findChildViewById(rootView, id);
      if (newspaperListCommentBalloon == null) {
        break missingId;
      }

      id = R.id.newspaper_list_comment_count;
      CommentCountTextView newspaperListCommentCount =
          ViewBindings.findChildViewById(rootView, id);
      if (newspaperListCommentCount == null) {
        break missingId;
      }

      return new CommentCountItemBinding((LinearLayout) rootView, newspaperListWideImage,
          newspaperListWideImageTitle, newspaperListCommentBalloon, newspaperListCommentCount);
    }
    // getResourceName gives the id's full name for the message; an id these resources do not know
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
