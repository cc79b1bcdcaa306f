/*
 * Gives typed access to the views of the article footer layout, comment count views, text and
 * dividers among them. inflate creates the layout and defers to bind, which checks each required
 * id in turn. bind either builds the binding or throws naming the first absent id. The root must
 * be a ConstraintLayout, since bind casts it without a check.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView;
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView;

public final class ArticleFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommentCountTextView commentCountText;

  @NonNull
  public final CommentCountImageView commentCountIcon;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final NewsTextView labelText;

  @NonNull
  public final View divider1;

  @NonNull
  public final NewsTextView valueText;

  @NonNull
  public final View divider2;

  private ArticleFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommentCountTextView commentCountText,
      @NonNull CommentCountImageView commentCountIcon, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull NewsTextView labelText,
      @NonNull View divider1, @NonNull NewsTextView valueText, @NonNull View divider2) {
    this.rootView = rootView;
    this.commentCountText = commentCountText;
    this.commentCountIcon = commentCountIcon;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.labelText = labelText;
    this.divider1 = divider1;
    this.valueText = valueText;
    this.divider2 = divider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the footer layout and binds it; a true attachToParent needs a non-null parent because
   * it is used directly in addView.
   */
  @NonNull
  public static ArticleFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, while parent still shapes the root's
    // layout parameters; attaching is left to the line below.
    View root = inflater.inflate(R.layout.article_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding whose eight child fields are non-null, or throws NullPointerException naming
   * the first required id not found under rootView.
   */
  @NonNull
  public static ArticleFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup's id; for
    // example, if only right_layout is absent, the first three lookups succeed and the message
    // names right_layout.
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

      id = R.id.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      NewsTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.value_text;
      NewsTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The divider2 field is looked up under divider22, so the field name and the layout id
      // differ.
      id = R.id.divider22;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; any other root type throws ClassCastException
      // after all lookups have passed.
      return new ArticleFooterBinding((ConstraintLayout) rootView, commentCountText,
          commentCountIcon, leftLayout, rightLayout, labelText, divider1, valueText, divider2);
    }
    // Runs only after a break; the resource name makes the error message readable instead of
    // showing a raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
