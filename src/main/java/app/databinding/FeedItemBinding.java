/*
 * Binds the feed_item article row: a LinearLayout root holding a top space, a title, a sub layout
 * with subtext, a comment icon and a comment count, an updated time, an image and a video duration
 * view. The one-argument inflate forwards with no parent; the three-argument one inflates
 * detached, attaches when asked, then calls bind. bind finds nine children in field order and
 * throws NullPointerException for the first id it cannot find, and casts the root to LinearLayout
 * only after all are found. BylineItemBinding also reaches bind through its included cell_feed
 * view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

/**
 * Binds R.layout.feed_item (an article row of the detail timeline) under a LinearLayout root.
 */
public final class FeedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space titleTopSpace;

  @NonNull
  public final NewsTextView cellFeedTitle;

  /**
   * Found by its own id like the others; the views inside it are also looked up from rootView, not
   * through this field.
   */
  @NonNull
  public final LinearLayout subLayout;

  @NonNull
  public final NewsTextView cellFeedSubtext;

  @NonNull
  public final CommentCountImageView cellFeedCommentIcon;

  @NonNull
  public final CommentCountTextView cellFeedComment;

  @NonNull
  public final NewsTextView cellFeedUpdatedTime;

  @NonNull
  public final NewsImageView cellFeedImage;

  @NonNull
  public final VideoDurationView articleVideo;

  private FeedItemBinding(@NonNull LinearLayout rootView, @NonNull Space titleTopSpace,
      @NonNull NewsTextView cellFeedTitle, @NonNull LinearLayout subLayout,
      @NonNull NewsTextView cellFeedSubtext, @NonNull CommentCountImageView cellFeedCommentIcon,
      @NonNull CommentCountTextView cellFeedComment, @NonNull NewsTextView cellFeedUpdatedTime,
      @NonNull NewsImageView cellFeedImage, @NonNull VideoDurationView articleVideo) {
    this.rootView = rootView;
    this.titleTopSpace = titleTopSpace;
    this.cellFeedTitle = cellFeedTitle;
    this.subLayout = subLayout;
    this.cellFeedSubtext = cellFeedSubtext;
    this.cellFeedCommentIcon = cellFeedCommentIcon;
    this.cellFeedComment = cellFeedComment;
    this.cellFeedUpdatedTime = cellFeedUpdatedTime;
    this.cellFeedImage = cellFeedImage;
    this.articleVideo = articleVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, and addView is
    // skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it is the first of the nine ids that was
    // not found.
    int id;
    missingId: {
      id = R.id.title_top_space;
      // Space is the android.widget class; a view with this id of another class throws
      // ClassCastException at the assignment, not at the null check.
      Space titleTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleTopSpace == null) {
        break missingId;
      }

      id = R.id.cell_feed_title;
      NewsTextView cellFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedTitle == null) {
        break missingId;
      }

      id = R.id.sub_layout;
      LinearLayout subLayout = ViewBindings.findChildViewById(rootView, id);
      if (subLayout == null) {
        break missingId;
      }

      id = R.id.cell_feed_subtext;
      NewsTextView cellFeedSubtext = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedSubtext == null) {
        break missingId;
      }

      id = R.id.cell_feed_comment_icon;
      CommentCountImageView cellFeedCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedCommentIcon == null) {
        break missingId;
      }

      id = R.id.cell_feed_comment;
      CommentCountTextView cellFeedComment = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedComment == null) {
        break missingId;
      }

      id = R.id.cell_feed_updated_time;
      NewsTextView cellFeedUpdatedTime = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedUpdatedTime == null) {
        break missingId;
      }

      id = R.id.cell_feed_image;
      NewsImageView cellFeedImage = ViewBindings.findChildViewById(rootView, id);
      if (cellFeedImage == null) {
        break missingId;
      }

      // Checked last, so a row without article_video passes every earlier lookup and then fails
      // here with R.id.article_video in the message.
      id = R.id.article_video;
      VideoDurationView articleVideo = ViewBindings.findChildViewById(rootView, id);
      if (articleVideo == null) {
        break missingId;
      }

      return new FeedItemBinding((LinearLayout) rootView, titleTopSpace, cellFeedTitle, subLayout,
          cellFeedSubtext, cellFeedCommentIcon, cellFeedComment, cellFeedUpdatedTime,
          cellFeedImage, articleVideo);
    }
    // For a row bound through BylineItemBinding, this message names the inner feed_item id, not
    // cell_feed, since the failure happens inside this bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
