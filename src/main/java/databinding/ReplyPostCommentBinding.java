/*
 * Gives typed access to a reply's views: the head layout with user icon, name and post date, the
 * menu icon and text, and the comment text. There is no inflate; ReplyCommentBinding.bind calls
 * bind with the root of its nested view. bind looks up the seven children by ID in order and
 * builds the binding only when all are found. Otherwise it throws with the first missing ID.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.reply_post_comment, the head and text of a reply (user, date, menu, text), under
 * a LinearLayout root.
 */
public final class ReplyPostCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout commentHeadLayout;

  @NonNull
  public final NewsImageView userIconImage;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView postDateText;

  @NonNull
  public final ImageView cellPostCommentMenuIcon;

  @NonNull
  public final TextView cellPostCommentMenuText;

  @NonNull
  public final TextView myCommentText;

  private ReplyPostCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout commentHeadLayout, @NonNull NewsImageView userIconImage, @NonNull TextView userNameText, @NonNull TextView postDateText, @NonNull ImageView cellPostCommentMenuIcon, @NonNull TextView cellPostCommentMenuText, @NonNull TextView myCommentText) {
    this.rootView = rootView;
    this.commentHeadLayout = commentHeadLayout;
    this.userIconImage = userIconImage;
    this.userNameText = userNameText;
    this.postDateText = postDateText;
    this.cellPostCommentMenuIcon = cellPostCommentMenuIcon;
    this.cellPostCommentMenuText = cellPostCommentMenuText;
    this.myCommentText = myCommentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout for the final cast. Lookups search only its descendants, so
   * the root's own ID is never matched.
   */
  @NonNull
  public static ReplyPostCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment_head_layout;
      LinearLayout commentHeadLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentHeadLayout == null) {
        break missingId;
      }

      id = R.id.user_icon_image;
      NewsImageView userIconImage = ViewBindings.findChildViewById(rootView, id);
      if (userIconImage == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.post_date_text;
      TextView postDateText = ViewBindings.findChildViewById(rootView, id);
      if (postDateText == null) {
        break missingId;
      }

      // These two menu IDs have the same names CellPostCommentBinding looks up. Each lookup is
      // scoped to its own rootView, so the views of the two layouts do not mix.
      id = R.id.cell_post_comment_menu_icon;
      ImageView cellPostCommentMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentMenuIcon == null) {
        break missingId;
      }

      id = R.id.cell_post_comment_menu_text;
      TextView cellPostCommentMenuText = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentMenuText == null) {
        break missingId;
      }

      id = R.id.my_comment_text;
      TextView myCommentText = ViewBindings.findChildViewById(rootView, id);
      if (myCommentText == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view, so no @NonNull field is left null.
      return new ReplyPostCommentBinding((LinearLayout) rootView, commentHeadLayout, userIconImage, userNameText, postDateText, cellPostCommentMenuIcon, cellPostCommentMenuText, myCommentText);
    }
    // id names the lookup that broke out; if only myCommentText is missing, the message names
    // my_comment_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
