/*
 * Binds the comment_list layout: a LinearLayout root holding an inner LinearLayout container, a
 * comment count TextView and a RecyclerView. inflate creates the tree detached, attaches it to
 * parent when asked, and passes it to bind, which finds the three views in order and throws
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.comment_list under a LinearLayout root.
 */
public final class CommentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout distinct from rootView, found by R.id.container below the root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView commentCountText;

  @NonNull
  public final RecyclerView recyclerView;

  private CommentListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView commentCountText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.commentCountText = commentCountText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_list, parent, false);
    // Throws NullPointerException if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentListBinding bind(@NonNull View rootView) {
    // Tracks the id being searched so the message after the block names the missing view.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.comment_count_text;
      TextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Built only after all three lookups succeed, so no field is null; the root cast comes last.
      return new CommentListBinding((LinearLayout) rootView, container, commentCountText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
