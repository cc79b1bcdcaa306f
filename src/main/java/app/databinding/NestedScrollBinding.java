/*
 * Binds the nested-scroll layout: a NestedScrollView holding four sections, eight rows, a logo, a
 * title, a subtitle, a footer and an untyped onboarding view. inflate creates the layout and hands
 * its root to bind. bind looks up each child once in a fixed order and either returns a binding
 * with every reference set or throws naming the first absent id. The private constructor takes all
 * seventeen children by position, so its argument order must match bind's call exactly.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class NestedScrollBinding implements ViewBinding {
  /**
   * The NestedScrollView itself; unlike CommentRowBinding, no child field shares this object.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout rowEighth;

  @NonNull
  public final LinearLayout rowFifth;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowFourth;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowSeventh;

  @NonNull
  public final LinearLayout rowSixth;

  @NonNull
  public final LinearLayout rowThird;

  @NonNull
  public final LinearLayout sectionFour;

  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout sectionThree;

  @NonNull
  public final LinearLayout sectionTwo;

  @NonNull
  public final TextView footerTextView;

  @NonNull
  public final ImageView logoImageView;

  /**
   * Typed as plain View, so the layout may use any view class for this id without a change here.
   */
  @NonNull
  public final View onboardingDummySectionView;

  @NonNull
  public final TextView subTitleTextView;

  /**
   * Filled from the id title_text_view2, not title_text_view, so renaming that id in the layout
   * must be matched in bind.
   */
  @NonNull
  public final TextView titleTextView;

  /**
   * Twelve parameters are LinearLayout and three are TextView, so a misordered argument still
   * compiles and silently stores the wrong view. This parameter order differs from the lookup
   * order in bind, so check each argument by name when editing either one.
   */
  private NestedScrollBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout rowEighth,
      @NonNull LinearLayout rowFifth, @NonNull LinearLayout rowFirst,
      @NonNull LinearLayout rowFourth, @NonNull LinearLayout rowSecond,
      @NonNull LinearLayout rowSeventh, @NonNull LinearLayout rowSixth,
      @NonNull LinearLayout rowThird, @NonNull LinearLayout sectionFour,
      @NonNull LinearLayout sectionOne, @NonNull LinearLayout sectionThree,
      @NonNull LinearLayout sectionTwo, @NonNull TextView footerTextView,
      @NonNull ImageView logoImageView, @NonNull View onboardingDummySectionView,
      @NonNull TextView subTitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.rowEighth = rowEighth;
    this.rowFifth = rowFifth;
    this.rowFirst = rowFirst;
    this.rowFourth = rowFourth;
    this.rowSecond = rowSecond;
    this.rowSeventh = rowSeventh;
    this.rowSixth = rowSixth;
    this.rowThird = rowThird;
    this.sectionFour = sectionFour;
    this.sectionOne = sectionOne;
    this.sectionThree = sectionThree;
    this.sectionTwo = sectionTwo;
    this.footerTextView = footerTextView;
    this.logoImageView = logoImageView;
    this.onboardingDummySectionView = onboardingDummySectionView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the NestedScrollView as the returned view for bind's cast. parent.addView
    // then attaches it, so a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.nested_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedScrollBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Lookups follow no field order: section one, logo, rows one to three, the onboarding view,
      // rows four to seven, title, row eight, subtitle, sections two to four, then footer. When
      // several views are missing, the error names whichever comes first in this sequence; for
      // example, a layout lacking both row_eighth and footer_text_view reports row_eighth.
      id = R.id.section_one;
      LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.row_first;
      LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
      if (rowFirst == null) {
        break missingId;
      }

      id = R.id.row_second;
      LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
      if (rowSecond == null) {
        break missingId;
      }

      id = R.id.row_third;
      LinearLayout rowThird = ViewBindings.findChildViewById(rootView, id);
      if (rowThird == null) {
        break missingId;
      }

      id = R.id.onboarding_dummy_section_view;
      View onboardingDummySectionView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingDummySectionView == null) {
        break missingId;
      }

      id = R.id.row_fourth;
      LinearLayout rowFourth = ViewBindings.findChildViewById(rootView, id);
      if (rowFourth == null) {
        break missingId;
      }

      id = R.id.row_fifth;
      LinearLayout rowFifth = ViewBindings.findChildViewById(rootView, id);
      if (rowFifth == null) {
        break missingId;
      }

      id = R.id.row_sixth;
      LinearLayout rowSixth = ViewBindings.findChildViewById(rootView, id);
      if (rowSixth == null) {
        break missingId;
      }

      id = R.id.row_seventh;
      LinearLayout rowSeventh = ViewBindings.findChildViewById(rootView, id);
      if (rowSeventh == null) {
        break missingId;
      }

      id = R.id.title_text_view2;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.row_eighth;
      LinearLayout rowEighth = ViewBindings.findChildViewById(rootView, id);
      if (rowEighth == null) {
        break missingId;
      }

      id = R.id.sub_title_text_view;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.section_two;
      LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.section_three;
      LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
      if (sectionThree == null) {
        break missingId;
      }

      id = R.id.section_four;
      LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      id = R.id.footer_text_view;
      TextView footerTextView = ViewBindings.findChildViewById(rootView, id);
      if (footerTextView == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a NestedScrollView fails only after all
      // seventeen lookups succeed.
      return new NestedScrollBinding((NestedScrollView) rootView, rowEighth, rowFifth, rowFirst,
          rowFourth, rowSecond, rowSeventh, rowSixth, rowThird, sectionFour, sectionOne,
          sectionThree, sectionTwo, footerTextView, logoImageView, onboardingDummySectionView,
          subTitleTextView, titleTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
