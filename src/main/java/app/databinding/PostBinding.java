/*
 * Wraps the post layout: two divider views around a nested comment cell. bind finds the top
 * divider first. It then finds the comment cell's root view and passes it to
 * CellPostCommentBinding.bind to get that cell's own binding, and finally finds the bottom
 * divider. The first lookup that fails ends the search and throws with that view's resource name.
 * inflate always inflates detached and attaches by hand before binding.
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
import databinding.CellPostCommentBinding;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.post, one posted comment of the profile list, under a LinearLayout root.
 */
public final class PostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cellProfilePostDividerTop;

  /**
   * A nested binding rather than a plain view, so the cell's own child views are reached through
   * it; it is bound to a view inside this root's tree.
   */
  @NonNull
  public final CellPostCommentBinding cellPostComment;

  @NonNull
  public final View cellProfilePostDividerBottom;

  private PostBinding(@NonNull LinearLayout rootView, @NonNull View cellProfilePostDividerTop, @NonNull CellPostCommentBinding cellPostComment, @NonNull View cellProfilePostDividerBottom) {
    this.rootView = rootView;
    this.cellProfilePostDividerTop = cellProfilePostDividerTop;
    this.cellPostComment = cellPostComment;
    this.cellProfilePostDividerBottom = cellProfilePostDividerBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_profile_post_divider_top;
      View cellProfilePostDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (cellProfilePostDividerTop == null) {
        break missingId;
      }

      id = R.id.cell_post_comment;
      View cellPostCommentView = ViewBindings.findChildViewById(rootView, id);
      if (cellPostCommentView == null) {
        break missingId;
      }
      // Any exception from the nested bind is thrown before the bottom divider is looked up.
      CellPostCommentBinding cellPostComment = CellPostCommentBinding.bind(cellPostCommentView);

      id = R.id.cell_profile_post_divider_bottom;
      View cellProfilePostDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (cellProfilePostDividerBottom == null) {
        break missingId;
      }

      return new PostBinding((LinearLayout) rootView, cellProfilePostDividerTop, cellPostComment, cellProfilePostDividerBottom);
    }
    // Reached only by a break, while id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
