/*
 * Gives typed access to the views of the video article layout, whose root is a LinearLayout.
 * inflate creates the tree and passes its root to bind, which looks up each required child by id
 * in a fixed order. bind either returns a binding over them or throws a NullPointerException
 * naming the first id it could not find. The root doubles as footerLayout, so that field and
 * getRoot return the same view.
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
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;

public final class VideoArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentCountTextView commentCountText;

  @NonNull
  public final CommentCountImageView commentCountIcon;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final NewsTextView sourceText;

  @NonNull
  public final NewsTextView dateText;

  @NonNull
  public final NewsImageView thumbnail;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final VideoDurationView videoDuration;

  private VideoArticleBinding(@NonNull LinearLayout rootView,
      @NonNull CommentCountTextView commentCountText,
      @NonNull CommentCountImageView commentCountIcon, @NonNull NewsTextView titleText,
      @NonNull NewsTextView sourceText, @NonNull NewsTextView dateText,
      @NonNull NewsImageView thumbnail, @NonNull View divider, @NonNull LinearLayout footerLayout,
      @NonNull VideoDurationView videoDuration) {
    this.rootView = rootView;
    this.commentCountText = commentCountText;
    this.commentCountIcon = commentCountIcon;
    this.titleText = titleText;
    this.sourceText = sourceText;
    this.dateText = dateText;
    this.thumbnail = thumbnail;
    this.divider = divider;
    this.footerLayout = footerLayout;
    this.videoDuration = videoDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only supplies layout parameters; a true attachToParent
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.video_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding with every child field non-null, or throws; rootView must be a LinearLayout,
   * since the casts below do not check its type.
   */
  @NonNull
  public static VideoArticleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If thumbnail2 and video_duration are both absent, the block breaks at thumbnail2, since it
    // comes earlier, and only that id is reported.
    missingId: {
      id = R.id.comment_count_text;
      CommentCountTextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.comment_count_icon;
      CommentCountImageView commentCountIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentCountIcon == null) {
        break missingId;
      }

      // titleText is found under label_text and sourceText under value_text, the same id names
      // ArticleFooterBinding uses for its label and value.
      id = R.id.label_text;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      NewsTextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.date_text2;
      NewsTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.thumbnail2;
      NewsImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, because findChildViewById searches only below the
      // root; this step sits between lookups and does not change id.
      LinearLayout footerLayout = (LinearLayout) rootView;

      id = R.id.video_duration;
      VideoDurationView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // video_duration is the last check, so reaching this line means all eight lookups passed.
      return new VideoArticleBinding((LinearLayout) rootView, commentCountText, commentCountIcon,
          titleText, sourceText, dateText, thumbnail, divider, footerLayout, videoDuration);
    }
    // Reached only through a break; id holds the failing lookup's id, turned into a resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
