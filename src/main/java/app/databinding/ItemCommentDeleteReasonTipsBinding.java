/*
 * Binds the comment delete reason tips item: a LinearLayout root with a description TextView and a
 * hide ImageView, both required. inflate builds the tree against parent's layout params and
 * attaches it if asked. bind then looks up the two children in order and builds the binding only
 * when both exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.item_comment_delete_reason_tips under a LinearLayout root.
 */
public final class ItemCommentDeleteReasonTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellCommentDeleteReasonTipsDescription;

  @NonNull
  public final ImageView cellCommentDeleteReasonTipsHide;

  private ItemCommentDeleteReasonTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView cellCommentDeleteReasonTipsDescription, @NonNull ImageView cellCommentDeleteReasonTipsHide) {
    this.rootView = rootView;
    this.cellCommentDeleteReasonTipsDescription = cellCommentDeleteReasonTipsDescription;
    this.cellCommentDeleteReasonTipsHide = cellCommentDeleteReasonTipsHide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentDeleteReasonTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment_delete_reason_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentDeleteReasonTipsBinding bind(@NonNull View rootView) {
    int id;
    // The description is checked first, then the hide icon. If both are missing, the exception
    // names only the description, because the block breaks at the first null.
    missingId: {
      id = R.id.cell_comment_delete_reason_tips_description;
      TextView cellCommentDeleteReasonTipsDescription = ViewBindings.findChildViewById(rootView, id);
      if (cellCommentDeleteReasonTipsDescription == null) {
        break missingId;
      }

      id = R.id.cell_comment_delete_reason_tips_hide;
      ImageView cellCommentDeleteReasonTipsHide = ViewBindings.findChildViewById(rootView, id);
      if (cellCommentDeleteReasonTipsHide == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups. A root of another view type
      // fails here with ClassCastException rather than with the missing-view message.
      return new ItemCommentDeleteReasonTipsBinding((LinearLayout) rootView, cellCommentDeleteReasonTipsDescription, cellCommentDeleteReasonTipsHide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
