/*
 * Holds typed references to the eight child views of the constraint_recycler layout, among them a
 * RecyclerView and two ConstraintLayouts, so each is looked up only once. inflate inflates the
 * layout without attaching it, adds it to the parent itself when asked, and hands the root to
 * bind. bind resolves each id in a fixed order inside a labeled block. It throws on the first id
 * it cannot find, naming it by its resource name, and the root itself must be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ConstraintRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NewsTextView summaryText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final NewsTextView titleText;

  private ConstraintRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull ConstraintLayout contentLayout,
      @NonNull NewsTextView summaryText, @NonNull View topDivider, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout headerLayout, @NonNull View middleDivider,
      @NonNull NewsTextView titleText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.contentLayout = contentLayout;
    this.summaryText = summaryText;
    this.topDivider = topDivider;
    this.listView = listView;
    this.headerLayout = headerLayout;
    this.middleDivider = middleDivider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets inflation use the parent's layout params. Attaching
    // happens only through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.constraint_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintRecyclerBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are missing. If header_layout2 is
    // present and title_text7 is absent, id still holds title_text7 when the block exits, so the
    // exception names title_text7 even if later views are missing too.
    missingId: {
      id = R.id.header_layout2;
      // findChildViewById searches the descendants of rootView by id, so the bound views need not
      // be direct children of the root.
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.title_text7;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.middle_divider;
      View middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.content_layout3;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.summary_text2;
      NewsTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Built only after all eight lookups succeed. The arguments follow the constructor's
      // parameter order, not the lookup order.
      return new ConstraintRecyclerBinding((ConstraintLayout) rootView, bottomDivider,
          contentLayout, summaryText, topDivider, listView, headerLayout, middleDivider, titleText);
    }
    // The label and this local variable share the name missingId. Java keeps labels and variables
    // in separate namespaces, so the two do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
