/*
 * Wraps an inflated comment row and holds direct references to its count container, count icon,
 * count text, thumbnail and title views, so callers avoid repeated lookups. Callers either call
 * inflate, which inflates the layout and passes its root to bind, or call bind on a view that
 * already exists. bind resolves every child once and throws if any is absent. All references are
 * final and set only through the private constructor, so an instance always has every view.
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

public final class CommentRowBinding implements ViewBinding {
  /**
   * Same object as contentLinear, since bind uses the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout commentCountLinear;

  @NonNull
  public final CommentCountImageView commentImage;

  @NonNull
  public final CommentCountTextView commentTextView;

  @NonNull
  public final LinearLayout contentLinear;

  @NonNull
  public final NewsImageView newsThumbnailImage;

  @NonNull
  public final NewsTextView newsTitleTextView;

  private CommentRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commentCountLinear, @NonNull CommentCountImageView commentImage,
      @NonNull CommentCountTextView commentTextView, @NonNull LinearLayout contentLinear,
      @NonNull NewsImageView newsThumbnailImage, @NonNull NewsTextView newsTitleTextView) {
    this.rootView = rootView;
    this.commentCountLinear = commentCountLinear;
    this.commentImage = commentImage;
    this.commentTextView = commentTextView;
    this.contentLinear = contentLinear;
    this.newsThumbnailImage = newsThumbnailImage;
    this.newsTitleTextView = newsTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row's own root rather than the parent, which
    // bind needs. The row is attached by hand below instead, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.comment_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentRowBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The root view itself serves as the content container.
      LinearLayout contentLinear = (LinearLayout) rootView;

      id = R.id.comment_count_linear;
      LinearLayout commentCountLinear = ViewBindings.findChildViewById(rootView, id);
      if (commentCountLinear == null) {
        break missingId;
      }

      id = R.id.comment_image;
      CommentCountImageView commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.comment_text_view;
      CommentCountTextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.news_thumbnail_image;
      NewsImageView newsThumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (newsThumbnailImage == null) {
        break missingId;
      }

      id = R.id.news_title_text_view;
      NewsTextView newsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (newsTitleTextView == null) {
        break missingId;
      }

      return new CommentRowBinding((LinearLayout) rootView, commentCountLinear, commentImage,
          commentTextView, contentLinear, newsThumbnailImage, newsTitleTextView);
    }
    // Only the first absent view in lookup order is named; for example, if both the comment image
    // and the title are missing, the message cites comment_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
