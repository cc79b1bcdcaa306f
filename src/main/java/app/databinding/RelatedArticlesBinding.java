/*
 * Turns the related_articles layout into a binding holding its FrameLayout root and twenty-two
 * required child views. Besides image1 and six LinearLayout fields whose names start with row, the
 * views come in sets by numeric suffix: sets 1 to 3 each have a LottieAnimationView, an ImageView
 * icon, a subtitle and a title, and set 4 lacks the animation. inflate creates the tree
 * unattached, optionally attaches it, and calls bind. bind resolves every id in order and throws
 * naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class RelatedArticlesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NewsImageView image1;

  @NonNull
  public final LinearLayout rowBookmark;

  @NonNull
  public final LottieAnimationView animation1;

  @NonNull
  public final ImageView imageIcon1;

  @NonNull
  public final NewsTextView textSubtitle1;

  @NonNull
  public final NewsTextView textTitle1;

  @NonNull
  public final LinearLayout rowImage;

  @NonNull
  public final LottieAnimationView animation2;

  @NonNull
  public final ImageView imageIcon2;

  @NonNull
  public final NewsTextView textSubtitle2;

  @NonNull
  public final NewsTextView textTitle2;

  @NonNull
  public final LinearLayout rowMusic;

  @NonNull
  public final LottieAnimationView animation3;

  @NonNull
  public final ImageView imageIcon3;

  @NonNull
  public final NewsTextView textSubtitle3;

  @NonNull
  public final NewsTextView textTitle3;

  @NonNull
  public final LinearLayout rowTie;

  @NonNull
  public final LinearLayout rowWorks;

  /**
   * Set 4 has no animation field, so code that treats the numbered sets alike must skip the
   * animation for this index.
   */
  @NonNull
  public final ImageView imageIcon4;

  @NonNull
  public final NewsTextView textSubtitle4;

  @NonNull
  public final NewsTextView textTitle4;

  @NonNull
  public final LinearLayout rowYtj;

  /**
   * Takes the twenty-two views in field order. Being private, it is reached only from bind after
   * every null check, which is what keeps all fields non-null.
   */
  private RelatedArticlesBinding(@NonNull FrameLayout rootView,
      @NonNull NewsImageView image1, @NonNull LinearLayout rowBookmark,
      @NonNull LottieAnimationView animation1, @NonNull ImageView imageIcon1,
      @NonNull NewsTextView textSubtitle1, @NonNull NewsTextView textTitle1,
      @NonNull LinearLayout rowImage, @NonNull LottieAnimationView animation2,
      @NonNull ImageView imageIcon2, @NonNull NewsTextView textSubtitle2,
      @NonNull NewsTextView textTitle2, @NonNull LinearLayout rowMusic,
      @NonNull LottieAnimationView animation3, @NonNull ImageView imageIcon3,
      @NonNull NewsTextView textSubtitle3, @NonNull NewsTextView textTitle3,
      @NonNull LinearLayout rowTie, @NonNull LinearLayout rowWorks,
      @NonNull ImageView imageIcon4, @NonNull NewsTextView textSubtitle4,
      @NonNull NewsTextView textTitle4, @NonNull LinearLayout rowYtj) {
    this.rootView = rootView;
    this.image1 = image1;
    this.rowBookmark = rowBookmark;
    this.animation1 = animation1;
    this.imageIcon1 = imageIcon1;
    this.textSubtitle1 = textSubtitle1;
    this.textTitle1 = textTitle1;
    this.rowImage = rowImage;
    this.animation2 = animation2;
    this.imageIcon2 = imageIcon2;
    this.textSubtitle2 = textSubtitle2;
    this.textTitle2 = textTitle2;
    this.rowMusic = rowMusic;
    this.animation3 = animation3;
    this.imageIcon3 = imageIcon3;
    this.textSubtitle3 = textSubtitle3;
    this.textTitle3 = textTitle3;
    this.rowTie = rowTie;
    this.rowWorks = rowWorks;
    this.imageIcon4 = imageIcon4;
    this.textSubtitle4 = textSubtitle4;
    this.textTitle4 = textTitle4;
    this.rowYtj = rowYtj;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelatedArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.related_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelatedArticlesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each search, so a break leaves the missing view's id in it. For
      // instance, if row_music is absent, eleven lookups succeed first, id is R.id.row_music, and
      // the ten after it are skipped.
      id = R.id.image1;
      NewsImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.row_bookmark;
      LinearLayout rowBookmark = ViewBindings.findChildViewById(rootView, id);
      if (rowBookmark == null) {
        break missingId;
      }

      id = R.id.animation1;
      // The declared local type drives the unchecked cast inside findChildViewById. A view with
      // this id but another class throws ClassCastException rather than breaking out.
      LottieAnimationView animation1 = ViewBindings.findChildViewById(rootView, id);
      if (animation1 == null) {
        break missingId;
      }

      id = R.id.image_icon1;
      ImageView imageIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon1 == null) {
        break missingId;
      }

      // Subtitle and title share the NewsTextView type. If their ids were swapped, both null
      // checks and the casts would still pass, and each field would be bound to the other's view.
      id = R.id.text_subtitle1;
      NewsTextView textSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle1 == null) {
        break missingId;
      }

      id = R.id.text_title1;
      NewsTextView textTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle1 == null) {
        break missingId;
      }

      id = R.id.row_image;
      LinearLayout rowImage = ViewBindings.findChildViewById(rootView, id);
      if (rowImage == null) {
        break missingId;
      }

      id = R.id.animation2;
      LottieAnimationView animation2 = ViewBindings.findChildViewById(rootView, id);
      if (animation2 == null) {
        break missingId;
      }

      id = R.id.image_icon2;
      ImageView imageIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon2 == null) {
        break missingId;
      }

      id = R.id.text_subtitle2;
      NewsTextView textSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle2 == null) {
        break missingId;
      }

      id = R.id.text_title2;
      NewsTextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) {
        break missingId;
      }

      id = R.id.row_music;
      LinearLayout rowMusic = ViewBindings.findChildViewById(rootView, id);
      if (rowMusic == null) {
        break missingId;
      }

      id = R.id.animation3;
      LottieAnimationView animation3 = ViewBindings.findChildViewById(rootView, id);
      if (animation3 == null) {
        break missingId;
      }

      id = R.id.image_icon3;
      ImageView imageIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon3 == null) {
        break missingId;
      }

      id = R.id.text_subtitle3;
      NewsTextView textSubtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle3 == null) {
        break missingId;
      }

      id = R.id.text_title3;
      NewsTextView textTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle3 == null) {
        break missingId;
      }

      // From here the order no longer pairs one row with one numbered set: two rows come before
      // set 4, and rowYtj is looked up last.
      id = R.id.row_tie;
      LinearLayout rowTie = ViewBindings.findChildViewById(rootView, id);
      if (rowTie == null) {
        break missingId;
      }

      id = R.id.row_works;
      LinearLayout rowWorks = ViewBindings.findChildViewById(rootView, id);
      if (rowWorks == null) {
        break missingId;
      }

      id = R.id.image_icon4;
      ImageView imageIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon4 == null) {
        break missingId;
      }

      id = R.id.text_subtitle4;
      NewsTextView textSubtitle4 = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle4 == null) {
        break missingId;
      }

      id = R.id.text_title4;
      NewsTextView textTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle4 == null) {
        break missingId;
      }

      id = R.id.row_ytj;
      LinearLayout rowYtj = ViewBindings.findChildViewById(rootView, id);
      if (rowYtj == null) {
        break missingId;
      }

      // Argument order must mirror the constructor. There are eight NewsTextView, six LinearLayout
      // and four ImageView parameters, so a swap among them compiles and silently binds the wrong
      // views. The root must be a FrameLayout, or the cast throws ClassCastException.
      return new RelatedArticlesBinding((FrameLayout) rootView, image1, rowBookmark, animation1,
          imageIcon1, textSubtitle1, textTitle1, rowImage, animation2, imageIcon2, textSubtitle2,
          textTitle2, rowMusic, animation3, imageIcon3, textSubtitle3, textTitle3, rowTie,
          rowWorks, imageIcon4, textSubtitle4, textTitle4, rowYtj);
    }
    // Reached only through a break. getResourceName yields the full name for the message, such as
    // <package>:id/row_music.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
