/*
 * Wraps the reply_comment layout: a top divider view plus a nested ReplyPostCommentBinding for the
 * reply's body. bind finds the divider and the nested root by ID, then delegates to
 * ReplyPostCommentBinding.bind for the seven views inside it, so one call builds both bindings.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.reply_comment, one reply of the profile list, under a LinearLayout root.
 */
public final class ReplyCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cellProfilePostDividerTop;

  @NonNull
  public final ReplyPostCommentBinding postCommentBinding;

  private ReplyCommentBinding(@NonNull LinearLayout rootView, @NonNull View cellProfilePostDividerTop, @NonNull ReplyPostCommentBinding postCommentBinding) {
    this.rootView = rootView;
    this.cellProfilePostDividerTop = cellProfilePostDividerTop;
    this.postCommentBinding = postCommentBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplyCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reply_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_profile_post_divider_top;
      View cellProfilePostDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (cellProfilePostDividerTop == null) {
        break missingId;
      }

      id = R.id.post_comment_binding;
      // The nested layout's root is fetched as a plain View because it is handed to
      // ReplyPostCommentBinding.bind rather than stored.
      View postCommentBindingView = ViewBindings.findChildViewById(rootView, id);
      if (postCommentBindingView == null) {
        break missingId;
      }
      // Missing views inside the nested layout are not caught here. The nested bind throws its own
      // exception, which names its own ID, for example my_comment_text rather than
      // post_comment_binding.
      ReplyPostCommentBinding postCommentBinding = ReplyPostCommentBinding.bind(postCommentBindingView);

      return new ReplyCommentBinding((LinearLayout) rootView, cellProfilePostDividerTop, postCommentBinding);
    }
    // Reached only when the divider or the nested root is missing; id tells which.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
