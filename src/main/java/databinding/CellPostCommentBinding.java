/*
 * Gives typed access to the seven child views of a posted comment's header: the user tap area with
 * its icon and name, the date, and the menu frame with its icon and text. There is no inflate, so
 * callers pass bind a view already built from this layout. bind resolves each child by ID in a
 * fixed order. It either builds the binding or throws an exception naming the first ID it could
 * not find.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.cell_post_comment, the head of a posted comment (user, date, menu), under a
 * LinearLayout root.
 */
public final class CellPostCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellPostCommentUserTapArea;

  @NonNull
  public final NewsImageView cellPostCommentUserIcon;

  @NonNull
  public final TextView cellPostCommentUserName;

  @NonNull
  public final TextView cellPostCommentDate;

  @NonNull
  public final FrameLayout cellPostCommentMenu;

  @NonNull
  public final ImageView cellPostCommentMenuIcon;

  @NonNull
  public final TextView cellPostCommentMenuText;

  private CellPostCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cellPostCommentUserTapArea, @NonNull NewsImageView cellPostCommentUserIcon, @NonNull TextView cellPostCommentUserName, @NonNull TextView cellPostCommentDate, @NonNull FrameLayout cellPostCommentMenu, @NonNull ImageView cellPostCommentMenuIcon, @NonNull TextView cellPostCommentMenuText) {
    this.rootView = rootView;
    this.cellPostCommentUserTapArea = cellPostCommentUserTapArea;
    this.cellPostCommentUserIcon = cellPostCommentUserIcon;
    this.cellPostCommentUserName = cellPostCommentUserName;
    this.cellPostCommentDate = cellPostCommentDate;
    this.cellPostCommentMenu = cellPostCommentMenu;
    this.cellPostCommentMenuIcon = cellPostCommentMenuIcon;
    this.cellPostCommentMenuText = cellPostCommentMenuText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout, since the return casts it. Lookups go through
   * ViewBindings.findChildViewById, which searches below rootView and never matches rootView
   * itself, so a root carrying one of these IDs does not count.
   */
  @NonNull
  public static CellPostCommentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break straight to the throw below, skipping the
    // constructor. A run where every lookup succeeds leaves through the return and never reaches
    // the throw.
    missingId: {
      id = R.id.cell_post_comment_user_tap_area;
      LinearLayout cellPostCommentUserTapArea = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentUserTapArea == null) {
        break missingId;
      }

      id = R.id.cell_post_comment_user_icon;
      NewsImageView cellPostCommentUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentUserIcon == null) {
        break missingId;
      }

      id = R.id.cell_post_comment_user_name;
      TextView cellPostCommentUserName = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentUserName == null) {
        break missingId;
      }

      id = R.id.cell_post_comment_date;
      TextView cellPostCommentDate = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentDate == null) {
        break missingId;
      }

      id = R.id.cell_post_comment_menu;
      FrameLayout cellPostCommentMenu = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentMenu == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups returned views, which is what makes the @NonNull
      // fields hold.
      return new CellPostCommentBinding((LinearLayout) rootView, cellPostCommentUserTapArea, cellPostCommentUserIcon, cellPostCommentUserName, cellPostCommentDate, cellPostCommentMenu, cellPostCommentMenuIcon, cellPostCommentMenuText);
    }
    // id is the last ID assigned before the break. For example, it is cell_post_comment_date when
    // the tap area, icon and name were found. getResourceName turns it into the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
