/*
 * Binds the recycler_list layout: a ConstraintLayout root with a RecyclerView and a NewsTextView
 * for the empty state. inflate creates the tree and calls bind, which finds both children by id in
 * order. bind throws a NullPointerException naming the first missing one, so a returned binding
 * always holds both views.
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

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A separate view from the list, so showing or hiding it is up to the caller; nothing here links
   * it to the adapter's item count.
   */
  @NonNull
  public final NewsTextView emptyText;

  private RecyclerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull NewsTextView emptyText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      NewsTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. The cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new RecyclerListBinding((ConstraintLayout) rootView, recyclerView, emptyText);
    }
    // For example, if empty_text is absent, recycler_view was already found and the message names
    // R.id.empty_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
