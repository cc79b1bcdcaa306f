/*
 * Wraps an already inflated view tree holding a row of reaction controls. Unlike the other
 * bindings it has only bind and no inflate, and it takes the root as a plain View without casting
 * it. bind looks up twenty-two children by id in a fixed order and throws a NullPointerException
 * naming the first one missing. Callers reach the views either through the public fields or
 * through two sets of alias getters, one named for comment rows and one for reply rows, which
 * return the same objects.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ReactionRowsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The first three groups share one shape of five views: a LinearLayout, a LottieAnimationView,
   * an ImageView and two NewsTextViews. The first text is what the aliases call Text or LabelText,
   * and the second is what they call Count or CountText.
   */
  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LottieAnimationView animationFirst;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final NewsTextView textFirstTitle;

  @NonNull
  public final NewsTextView textFirstSubtitle;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LottieAnimationView animationSecond;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final NewsTextView textSecondTitle;

  @NonNull
  public final NewsTextView textSecondSubtitle;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final LottieAnimationView animationThird;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final NewsTextView textThirdTitle;

  @NonNull
  public final NewsTextView textThirdSubtitle;

  @NonNull
  public final LinearLayout layoutFourth;

  @NonNull
  public final LinearLayout layoutFifth;

  /**
   * iconFifth has no alias getter in either set; it is reachable only through this field.
   */
  @NonNull
  public final ImageView iconFifth;

  @NonNull
  public final NewsTextView textFifth;

  /**
   * frameSixth is returned by both getCommentShare and getCommentFrame.
   */
  @NonNull
  public final FrameLayout frameSixth;

  @NonNull
  public final NewsTextView textSixth;

  /**
   * layoutSeventh has only the reply-row alias getCommentContainer.
   */
  @NonNull
  public final LinearLayout layoutSeventh;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null once
   * construction returns.
   */
  private ReactionRowsBinding(@NonNull View rootView, @NonNull LinearLayout layoutFirst,
      @NonNull LottieAnimationView animationFirst, @NonNull ImageView iconFirst,
      @NonNull NewsTextView textFirstTitle, @NonNull NewsTextView textFirstSubtitle,
      @NonNull LinearLayout layoutSecond, @NonNull LottieAnimationView animationSecond,
      @NonNull ImageView iconSecond, @NonNull NewsTextView textSecondTitle,
      @NonNull NewsTextView textSecondSubtitle, @NonNull LinearLayout layoutThird,
      @NonNull LottieAnimationView animationThird, @NonNull ImageView iconThird,
      @NonNull NewsTextView textThirdTitle, @NonNull NewsTextView textThirdSubtitle,
      @NonNull LinearLayout layoutFourth, @NonNull LinearLayout layoutFifth,
      @NonNull ImageView iconFifth, @NonNull NewsTextView textFifth,
      @NonNull FrameLayout frameSixth, @NonNull NewsTextView textSixth,
      @NonNull LinearLayout layoutSeventh) {
    this.rootView = rootView;
    this.layoutFirst = layoutFirst;
    this.animationFirst = animationFirst;
    this.iconFirst = iconFirst;
    this.textFirstTitle = textFirstTitle;
    this.textFirstSubtitle = textFirstSubtitle;
    this.layoutSecond = layoutSecond;
    this.animationSecond = animationSecond;
    this.iconSecond = iconSecond;
    this.textSecondTitle = textSecondTitle;
    this.textSecondSubtitle = textSecondSubtitle;
    this.layoutThird = layoutThird;
    this.animationThird = animationThird;
    this.iconThird = iconThird;
    this.textThirdTitle = textThirdTitle;
    this.textThirdSubtitle = textThirdSubtitle;
    this.layoutFourth = layoutFourth;
    this.layoutFifth = layoutFifth;
    this.iconFifth = iconFifth;
    this.textFifth = textFifth;
    this.frameSixth = frameSixth;
    this.textSixth = textSixth;
    this.layoutSeventh = layoutSeventh;
  }

  /*
   * The comment rows read these views under the names of what they show: the three groups are
   * empathy, insight and negative (button, animation, icon, label, count), fourth opens a long
   * comment, fifth is the reply button with its count, sixth the share frame, seventh the
   * container below the text.
   */
  @NonNull
  public LinearLayout getCommentEmpathyButton() {
    // Every alias returns the stored field without any lookup, so each call gives back the same
    // view object; a listener or animation set through a comment-row name is seen through the
    // matching reply-row name.
    return layoutFirst;
  }

  @NonNull
  public LottieAnimationView getCommentEmpathyAnimation() {
    // Same object as getEmpathyAnimation, so starting or cancelling the animation through either
    // name acts on one LottieAnimationView.
    return animationFirst;
  }

  @NonNull
  public ImageView getCommentEmpathyIcon() {
    return iconFirst;
  }

  @NonNull
  public NewsTextView getCommentEmpathyText() {
    // The label text of the first group, also returned by getEmpathyLabelText.
    return textFirstTitle;
  }

  @NonNull
  public NewsTextView getCommentEmpathyCount() {
    // The second text of the first group, the one the reply rows reach as getEmpathyCountText.
    return textFirstSubtitle;
  }

  @NonNull
  public LinearLayout getCommentInsightButton() {
    return layoutSecond;
  }

  @NonNull
  public LottieAnimationView getCommentInsightAnimation() {
    return animationSecond;
  }

  @NonNull
  public ImageView getCommentInsightIcon() {
    return iconSecond;
  }

  @NonNull
  public NewsTextView getCommentInsightText() {
    return textSecondTitle;
  }

  @NonNull
  public NewsTextView getCommentInsightCount() {
    // Pairs with getInsightCountText; both return textSecondSubtitle.
    return textSecondSubtitle;
  }

  @NonNull
  public LinearLayout getCommentNegativeButton() {
    return layoutThird;
  }

  @NonNull
  public LottieAnimationView getCommentNegativeAnimation() {
    return animationThird;
  }

  @NonNull
  public ImageView getCommentNegativeIcon() {
    return iconThird;
  }

  @NonNull
  public NewsTextView getCommentNegativeText() {
    return textThirdTitle;
  }

  @NonNull
  public NewsTextView getCommentNegativeCount() {
    // Pairs with getNegativeCountText; both return textThirdSubtitle.
    return textThirdSubtitle;
  }

  @NonNull
  public LinearLayout getCommentOpenButton() {
    // Returns layoutFourth, which the reply rows reach as getReactionButtonArea.
    return layoutFourth;
  }

  @NonNull
  public LinearLayout getCommentReplyButton() {
    // Same LinearLayout as getCommentReplyArea; the count beside it comes from
    // getCommentReplyCount, which has no reply-row twin.
    return layoutFifth;
  }

  @NonNull
  public NewsTextView getCommentReplyCount() {
    return textFifth;
  }

  @NonNull
  public FrameLayout getCommentShare() {
    return frameSixth;
  }

  @NonNull
  public NewsTextView getCommentText() {
    // The only getter for textSixth; the reply-row set returns the sixth frame but not its text.
    return textSixth;
  }

  /*
   * The same views under the names that the reply rows use.
   */
  @NonNull
  public LinearLayout getEmpathyButton() {
    // Reply-row twin of getCommentEmpathyButton; changing what either one returns means changing
    // the shared field, which affects both kinds of row.
    return layoutFirst;
  }

  @NonNull
  public LottieAnimationView getEmpathyAnimation() {
    return animationFirst;
  }

  @NonNull
  public ImageView getEmpathyIcon() {
    return iconFirst;
  }

  @NonNull
  public NewsTextView getEmpathyLabelText() {
    // LabelText here matches Text in the comment-row set; both return textFirstTitle.
    return textFirstTitle;
  }

  @NonNull
  public NewsTextView getEmpathyCountText() {
    return textFirstSubtitle;
  }

  @NonNull
  public LinearLayout getInsightButton() {
    return layoutSecond;
  }

  @NonNull
  public LottieAnimationView getInsightAnimation() {
    return animationSecond;
  }

  @NonNull
  public ImageView getInsightIcon() {
    return iconSecond;
  }

  @NonNull
  public NewsTextView getInsightLabelText() {
    return textSecondTitle;
  }

  @NonNull
  public NewsTextView getInsightCountText() {
    return textSecondSubtitle;
  }

  @NonNull
  public LinearLayout getNegativeButton() {
    return layoutThird;
  }

  @NonNull
  public LottieAnimationView getNegativeAnimation() {
    return animationThird;
  }

  @NonNull
  public ImageView getNegativeIcon() {
    return iconThird;
  }

  @NonNull
  public NewsTextView getNegativeLabelText() {
    return textThirdTitle;
  }

  @NonNull
  public NewsTextView getNegativeCountText() {
    return textThirdSubtitle;
  }

  @NonNull
  public LinearLayout getReactionButtonArea() {
    // Named as a reaction area here, but it is the same layoutFourth that the comment rows treat
    // as the open button.
    return layoutFourth;
  }

  @NonNull
  public LinearLayout getCommentReplyArea() {
    // Returns layoutFifth, so it is the same view as getCommentReplyButton.
    return layoutFifth;
  }

  @NonNull
  public FrameLayout getCommentFrame() {
    return frameSixth;
  }

  @NonNull
  public LinearLayout getCommentContainer() {
    // The one getter with no comment-row counterpart.
    return layoutSeventh;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind, unchanged.
    return rootView;
  }

  @NonNull
  public static ReactionRowsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow the field order: all five views of the first group, then the second and
      // third groups, then the fourth to seventh entries. With layout_second and icon_fifth both
      // missing, the error names layout_second.
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, R.id.layout_first2);
      if (layoutFirst == null) {
        id = R.id.layout_first2;
        break missingId;
      }

      // bind only checks that this view exists; it does not load or start any animation.
      LottieAnimationView animationFirst = ViewBindings.findChildViewById(rootView, R.id.animation_first);
      if (animationFirst == null) {
        id = R.id.animation_first;
        break missingId;
      }

      ImageView iconFirst = ViewBindings.findChildViewById(rootView, R.id.icon_first);
      if (iconFirst == null) {
        id = R.id.icon_first;
        break missingId;
      }

      NewsTextView textFirstTitle = ViewBindings.findChildViewById(rootView, R.id.text_first_title);
      if (textFirstTitle == null) {
        id = R.id.text_first_title;
        break missingId;
      }

      NewsTextView textFirstSubtitle = ViewBindings.findChildViewById(rootView, R.id.text_first_subtitle);
      if (textFirstSubtitle == null) {
        id = R.id.text_first_subtitle;
        break missingId;
      }

      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, R.id.layout_second);
      if (layoutSecond == null) {
        id = R.id.layout_second;
        break missingId;
      }

      LottieAnimationView animationSecond = ViewBindings.findChildViewById(rootView, R.id.animation_second);
      if (animationSecond == null) {
        id = R.id.animation_second;
        break missingId;
      }

      ImageView iconSecond = ViewBindings.findChildViewById(rootView, R.id.icon_second);
      if (iconSecond == null) {
        id = R.id.icon_second;
        break missingId;
      }

      NewsTextView textSecondTitle = ViewBindings.findChildViewById(rootView, R.id.text_second_title);
      if (textSecondTitle == null) {
        id = R.id.text_second_title;
        break missingId;
      }

      NewsTextView textSecondSubtitle = ViewBindings.findChildViewById(rootView, R.id.text_second_subtitle);
      if (textSecondSubtitle == null) {
        id = R.id.text_second_subtitle;
        break missingId;
      }

      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, R.id.layout_third);
      if (layoutThird == null) {
        id = R.id.layout_third;
        break missingId;
      }

      LottieAnimationView animationThird = ViewBindings.findChildViewById(rootView, R.id.animation_third);
      if (animationThird == null) {
        id = R.id.animation_third;
        break missingId;
      }

      ImageView iconThird = ViewBindings.findChildViewById(rootView, R.id.icon_third);
      if (iconThird == null) {
        id = R.id.icon_third;
        break missingId;
      }

      NewsTextView textThirdTitle = ViewBindings.findChildViewById(rootView, R.id.text_third_title);
      if (textThirdTitle == null) {
        id = R.id.text_third_title;
        break missingId;
      }

      NewsTextView textThirdSubtitle = ViewBindings.findChildViewById(rootView, R.id.text_third_subtitle);
      if (textThirdSubtitle == null) {
        id = R.id.text_third_subtitle;
        break missingId;
      }

      // The fourth and seventh entries are single LinearLayouts; the fifth adds an icon and a
      // count, and the sixth a frame and a text.
      LinearLayout layoutFourth = ViewBindings.findChildViewById(rootView, R.id.layout_fourth);
      if (layoutFourth == null) {
        id = R.id.layout_fourth;
        break missingId;
      }

      LinearLayout layoutFifth = ViewBindings.findChildViewById(rootView, R.id.layout_fifth);
      if (layoutFifth == null) {
        id = R.id.layout_fifth;
        break missingId;
      }

      ImageView iconFifth = ViewBindings.findChildViewById(rootView, R.id.icon_fifth);
      if (iconFifth == null) {
        id = R.id.icon_fifth;
        break missingId;
      }

      NewsTextView textFifth = ViewBindings.findChildViewById(rootView, R.id.text_fifth);
      if (textFifth == null) {
        id = R.id.text_fifth;
        break missingId;
      }

      // The generic lookup casts to the declared type on assignment, so a different view type
      // under frame_sixth fails with ClassCastException rather than the missing-id error.
      FrameLayout frameSixth = ViewBindings.findChildViewById(rootView, R.id.frame_sixth);
      if (frameSixth == null) {
        id = R.id.frame_sixth;
        break missingId;
      }

      NewsTextView textSixth = ViewBindings.findChildViewById(rootView, R.id.text_sixth);
      if (textSixth == null) {
        id = R.id.text_sixth;
        break missingId;
      }

      LinearLayout layoutSeventh = ViewBindings.findChildViewById(rootView, R.id.layout_seventh);
      if (layoutSeventh == null) {
        id = R.id.layout_seventh;
        break missingId;
      }

      // No cast is needed because the root is stored as a View; the arguments follow the
      // constructor's parameter order, which matches the lookup order.
      return new ReactionRowsBinding(rootView, layoutFirst, animationFirst, iconFirst,
          textFirstTitle, textFirstSubtitle, layoutSecond, animationSecond, iconSecond,
          textSecondTitle, textSecondSubtitle, layoutThird, animationThird, iconThird,
          textThirdTitle, textThirdSubtitle, layoutFourth, layoutFifth, iconFifth, textFifth,
          frameSixth, textSixth, layoutSeventh);
    }
    // getResourceName gives the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
