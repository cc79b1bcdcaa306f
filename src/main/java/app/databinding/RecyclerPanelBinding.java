/*
 * Binds the recycler_panel layout, a ConstraintLayout root holding a RecyclerView and two
 * NewsTextViews, through inflate or through bind on an existing view. bind looks up list_view,
 * text_nine and count_text3 in that order and throws a NullPointerException naming the first
 * missing id. The root is cast only once all three are found.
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

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as found; this binding sets no adapter or layout manager, so the caller must attach
   * both before the list shows items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final NewsTextView countText;

  private RecyclerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull NewsTextView titleText,
      @NonNull NewsTextView countText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the return value is the new root; with attachToParent true the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.recycler_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.list_view);
      if (recyclerView == null) {
        id = R.id.list_view;
        break missingId;
      }

      NewsTextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_nine);
      if (titleText == null) {
        id = R.id.text_nine;
        break missingId;
      }

      NewsTextView countText = ViewBindings.findChildViewById(rootView, R.id.count_text3);
      if (countText == null) {
        id = R.id.count_text3;
        break missingId;
      }

      // Reached only when every lookup returned a view; a root of another type fails here with
      // ClassCastException.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, recyclerView, titleText,
          countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
