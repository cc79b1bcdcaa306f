/*
 * Collects the twenty required child views of an inflated item_cross_search_comment tree into
 * public final fields. These are the commenter image, the comment text with its expand tap area,
 * the reply area with its count, and three reaction groups: empathy, insight and negative. Each
 * reaction group is a LinearLayout with a count, a Lottie icon, a label and a separate ImageView
 * for the disabled icon. inflate inflates against parent, optionally attaches, and passes the root
 * to bind. bind resolves every id in a fixed order and throws for the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

/**
 * Binds R.layout.item_cross_search_comment, one user comment row of the cross search list, under
 * a LinearLayout root.
 */
public final class ItemCrossSearchCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first, so a layout that lacks this view reports comment_my_image no matter what else
   * is absent.
   */
  @NonNull
  public final NewsImageView commentMyImage;

  @NonNull
  public final NewsTextView commentText;

  /**
   * The reply container. Its count text is commentReplyNum, which is looked up right after it.
   */
  @NonNull
  public final LinearLayout commentReplyArea;

  @NonNull
  public final NewsTextView commentReplyNum;

  /**
   * The empathy reaction container. Its count, icon, label and disabled icon fill the next four
   * fields, and the insight and negative groups repeat the same five-field pattern.
   */
  @NonNull
  public final LinearLayout commentReactionEmpathy;

  @NonNull
  public final NewsTextView commentReactionEmpathyNum;

  /**
   * The animated icon is paired with the ImageView in commentReactionEmpathyIconDisable. bind
   * requires both, so the layout must contain each of them.
   */
  @NonNull
  public final LottieAnimationView commentReactionEmpathyIcon;

  @NonNull
  public final NewsTextView commentReactionEmpathyLabel;

  @NonNull
  public final ImageView commentReactionEmpathyIconDisable;

  @NonNull
  public final LinearLayout commentReactionInsight;

  @NonNull
  public final NewsTextView commentReactionInsightNum;

  @NonNull
  public final LottieAnimationView commentReactionInsightIcon;

  @NonNull
  public final NewsTextView commentReactionInsightLabel;

  @NonNull
  public final ImageView commentReactionInsightIconDisable;

  @NonNull
  public final LinearLayout commentReactionNegative;

  @NonNull
  public final NewsTextView commentReactionNegativeNum;

  @NonNull
  public final LottieAnimationView commentReactionNegativeIcon;

  @NonNull
  public final NewsTextView commentReactionNegativeLabel;

  @NonNull
  public final ImageView commentReactionNegativeIconDisable;

  /**
   * Plain View, so any widget type with the id comment_text_expand_tap satisfies bind.
   */
  @NonNull
  public final View commentTextExpandTap;

  /**
   * The parameter order matches the field order and the lookup order in bind, and the call at the
   * end of bind passes the views by position. Several neighbouring parameters share a type, such
   * as NewsTextView or LinearLayout. A swapped argument therefore still compiles but puts a view
   * in the wrong field, so any reorder here must be matched there.
   */
  private ItemCrossSearchCommentBinding(@NonNull LinearLayout rootView, @NonNull NewsImageView commentMyImage, @NonNull NewsTextView commentText, @NonNull LinearLayout commentReplyArea, @NonNull NewsTextView commentReplyNum, @NonNull LinearLayout commentReactionEmpathy, @NonNull NewsTextView commentReactionEmpathyNum, @NonNull LottieAnimationView commentReactionEmpathyIcon, @NonNull NewsTextView commentReactionEmpathyLabel, @NonNull ImageView commentReactionEmpathyIconDisable, @NonNull LinearLayout commentReactionInsight, @NonNull NewsTextView commentReactionInsightNum, @NonNull LottieAnimationView commentReactionInsightIcon, @NonNull NewsTextView commentReactionInsightLabel, @NonNull ImageView commentReactionInsightIconDisable, @NonNull LinearLayout commentReactionNegative, @NonNull NewsTextView commentReactionNegativeNum, @NonNull LottieAnimationView commentReactionNegativeIcon, @NonNull NewsTextView commentReactionNegativeLabel, @NonNull ImageView commentReactionNegativeIconDisable, @NonNull View commentTextExpandTap) {
    this.rootView = rootView;
    this.commentMyImage = commentMyImage;
    this.commentText = commentText;
    this.commentReplyArea = commentReplyArea;
    this.commentReplyNum = commentReplyNum;
    this.commentReactionEmpathy = commentReactionEmpathy;
    this.commentReactionEmpathyNum = commentReactionEmpathyNum;
    this.commentReactionEmpathyIcon = commentReactionEmpathyIcon;
    this.commentReactionEmpathyLabel = commentReactionEmpathyLabel;
    this.commentReactionEmpathyIconDisable = commentReactionEmpathyIconDisable;
    this.commentReactionInsight = commentReactionInsight;
    this.commentReactionInsightNum = commentReactionInsightNum;
    this.commentReactionInsightIcon = commentReactionInsightIcon;
    this.commentReactionInsightLabel = commentReactionInsightLabel;
    this.commentReactionInsightIconDisable = commentReactionInsightIconDisable;
    this.commentReactionNegative = commentReactionNegative;
    this.commentReactionNegativeNum = commentReactionNegativeNum;
    this.commentReactionNegativeIcon = commentReactionNegativeIcon;
    this.commentReactionNegativeLabel = commentReactionNegativeLabel;
    this.commentReactionNegativeIconDisable = commentReactionNegativeIconDisable;
    this.commentTextExpandTap = commentTextExpandTap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCrossSearchCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params, because attachToRoot is false. The add happens
    // only when attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.item_cross_search_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCrossSearchCommentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id and then looks it up. The first null breaks out with id naming that view,
    // so at most one missing view is reported per call even when several are absent.
    missingId: {
      id = R.id.comment_my_image;
      NewsImageView commentMyImage = ViewBindings.findChildViewById(rootView, id);
      if (commentMyImage == null) {
        break missingId;
      }

      id = R.id.comment_text;
      NewsTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.comment_reply_area;
      LinearLayout commentReplyArea = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyArea == null) {
        break missingId;
      }

      id = R.id.comment_reply_num;
      NewsTextView commentReplyNum = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyNum == null) {
        break missingId;
      }

      // The empathy group is looked up container first, then count, icon, label and disabled icon.
      // The insight and negative groups below repeat the same five lookups with their own ids.
      id = R.id.comment_reaction_empathy;
      LinearLayout commentReactionEmpathy = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionEmpathy == null) {
        break missingId;
      }

      id = R.id.comment_reaction_empathy_num;
      NewsTextView commentReactionEmpathyNum = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionEmpathyNum == null) {
        break missingId;
      }

      id = R.id.comment_reaction_empathy_icon;
      LottieAnimationView commentReactionEmpathyIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionEmpathyIcon == null) {
        break missingId;
      }

      id = R.id.comment_reaction_empathy_label;
      NewsTextView commentReactionEmpathyLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionEmpathyLabel == null) {
        break missingId;
      }

      id = R.id.comment_reaction_empathy_icon_disable;
      ImageView commentReactionEmpathyIconDisable = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionEmpathyIconDisable == null) {
        break missingId;
      }

      id = R.id.comment_reaction_insight;
      LinearLayout commentReactionInsight = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionInsight == null) {
        break missingId;
      }

      id = R.id.comment_reaction_insight_num;
      NewsTextView commentReactionInsightNum = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionInsightNum == null) {
        break missingId;
      }

      id = R.id.comment_reaction_insight_icon;
      LottieAnimationView commentReactionInsightIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionInsightIcon == null) {
        break missingId;
      }

      id = R.id.comment_reaction_insight_label;
      NewsTextView commentReactionInsightLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionInsightLabel == null) {
        break missingId;
      }

      // Example: a layout that lacks only comment_reaction_insight_icon_disable passes the
      // thirteen lookups before it. id is then set to this id, and the break skips the six
      // remaining lookups, from comment_reaction_negative through comment_text_expand_tap.
      id = R.id.comment_reaction_insight_icon_disable;
      ImageView commentReactionInsightIconDisable = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionInsightIconDisable == null) {
        break missingId;
      }

      id = R.id.comment_reaction_negative;
      LinearLayout commentReactionNegative = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionNegative == null) {
        break missingId;
      }

      id = R.id.comment_reaction_negative_num;
      NewsTextView commentReactionNegativeNum = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionNegativeNum == null) {
        break missingId;
      }

      id = R.id.comment_reaction_negative_icon;
      LottieAnimationView commentReactionNegativeIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionNegativeIcon == null) {
        break missingId;
      }

      id = R.id.comment_reaction_negative_label;
      NewsTextView commentReactionNegativeLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionNegativeLabel == null) {
        break missingId;
      }

      id = R.id.comment_reaction_negative_icon_disable;
      ImageView commentReactionNegativeIconDisable = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionNegativeIconDisable == null) {
        break missingId;
      }

      // The last required view. Only after it is found is the root cast and the binding built.
      id = R.id.comment_text_expand_tap;
      View commentTextExpandTap = ViewBindings.findChildViewById(rootView, id);
      if (commentTextExpandTap == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all twenty lookups have run. A root of another type
      // throws ClassCastException here instead of the missing-view message.
      return new ItemCrossSearchCommentBinding((LinearLayout) rootView, commentMyImage, commentText, commentReplyArea, commentReplyNum, commentReactionEmpathy, commentReactionEmpathyNum, commentReactionEmpathyIcon, commentReactionEmpathyLabel, commentReactionEmpathyIconDisable, commentReactionInsight, commentReactionInsightNum, commentReactionInsightIcon, commentReactionInsightLabel, commentReactionInsightIconDisable, commentReactionNegative, commentReactionNegativeNum, commentReactionNegativeIcon, commentReactionNegativeLabel, commentReactionNegativeIconDisable, commentTextExpandTap);
    }
    // getResourceName gives the package:id/entry form, so the message names the exact view id that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
