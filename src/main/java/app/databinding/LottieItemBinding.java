/*
 * Turns the lottie_item layout into a binding holding its FrameLayout root and twelve required
 * child views, among them a LottieAnimationView and a nested ConstraintLayout. inflate creates the
 * tree unattached, optionally adds it to parent, and delegates to bind. bind resolves the ids in
 * order and builds the binding only when every one is found; otherwise it throws with the name of
 * the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class LottieItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NewsTextView labelText;

  @NonNull
  public final LinearLayout labelRow;

  @NonNull
  public final NewsImageView image;

  @NonNull
  public final LinearLayout leftSection;

  @NonNull
  public final LinearLayout rightSection;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final LinearLayout titleTimeWrap;

  @NonNull
  public final NewsTextView timeText;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final NewsTextView typeText;

  @NonNull
  public final ImageView icon;

  /**
   * A ConstraintLayout found beneath the FrameLayout root; it is not the outermost view that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout content;

  private LottieItemBinding(@NonNull FrameLayout rootView,
      @NonNull NewsTextView labelText, @NonNull LinearLayout labelRow,
      @NonNull NewsImageView image, @NonNull LinearLayout leftSection,
      @NonNull LinearLayout rightSection, @NonNull NewsTextView titleText,
      @NonNull LinearLayout titleTimeWrap, @NonNull NewsTextView timeText,
      @NonNull LottieAnimationView animationView, @NonNull NewsTextView typeText,
      @NonNull ImageView icon, @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelRow = labelRow;
    this.image = image;
    this.leftSection = leftSection;
    this.rightSection = rightSection;
    this.titleText = titleText;
    this.titleTimeWrap = titleTimeWrap;
    this.timeText = timeText;
    this.animationView = animationView;
    this.typeText = typeText;
    this.icon = icon;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens in the next step, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lottie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each search, so a break leaves it holding the missing view's id. If, say,
      // animation_view is absent, the eight earlier lookups succeed, id becomes
      // R.id.animation_view, and type_text, icon and content are never checked.
      id = R.id.label_text;
      NewsTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_row;
      LinearLayout labelRow = ViewBindings.findChildViewById(rootView, id);
      if (labelRow == null) {
        break missingId;
      }

      // Uses the id image1 while the field is named image. Nothing ties the two names together, so
      // renaming the layout id means changing this line by hand.
      id = R.id.image1;
      NewsImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.left_section;
      LinearLayout leftSection = ViewBindings.findChildViewById(rootView, id);
      if (leftSection == null) {
        break missingId;
      }

      id = R.id.right_section;
      LinearLayout rightSection = ViewBindings.findChildViewById(rootView, id);
      if (rightSection == null) {
        break missingId;
      }

      id = R.id.title_text;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title_time_wrap;
      LinearLayout titleTimeWrap = ViewBindings.findChildViewById(rootView, id);
      if (titleTimeWrap == null) {
        break missingId;
      }

      id = R.id.time_text;
      NewsTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // The declared type drives findChildViewById's unchecked cast. A view with this id but a
      // different class throws ClassCastException rather than breaking out.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.type_text;
      NewsTextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Argument order must match the constructor. Four parameters are NewsTextView and four are
      // LinearLayout, so a swap among them compiles and silently binds the wrong views. The root
      // must be a FrameLayout, or the cast throws.
      return new LottieItemBinding((FrameLayout) rootView, labelText, labelRow, image,
          leftSection, rightSection, titleText, titleTimeWrap, timeText, animationView, typeText,
          icon, content);
    }
    // Reached only by a break. The message carries the full resource name, for example
    // <package>:id/animation_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
