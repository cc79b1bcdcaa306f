/*
 * Gives typed access to the list_refresh layout. inflate builds the tree detached, adds it to the
 * parent only on request, and hands it to bind. bind finds five required descendants by id in a
 * fixed order, builds the nested binding from the scroll view, and casts the root to LinearLayout.
 * A missing view ends bind with a NullPointerException, so no binding is ever returned with a null
 * field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

/**
 * A list under a strip (recyclerView) that refreshes by pulling (innerRecyclerView in swipeRefresh),
 * with a progress bar and the error view (includedBinding, the content of scrollView) over the list.
 */
public final class ListRefreshBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView innerRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ScrollArticleBinding includedBinding;

  private ListRefreshBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView innerRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull ScrollArticleBinding includedBinding) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.innerRecyclerView = innerRecyclerView;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, with parent only supplying
    // layout params. Attaching is done by hand below, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.list_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRefreshBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it names the first absent view. If
    // list_view is missing, the first two lookups succeed, the break leaves id as R.id.list_view,
    // and the message ends with that id's full resource name.
    int id;
    missingId: {
      id = R.id.category_list_view;
      // The search covers rootView's descendants at any depth but not rootView itself, and yields
      // null when nothing matches.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView innerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (innerRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The error view is the scroll view's content.
      ScrollArticleBinding includedBinding = ScrollArticleBinding.bind(scrollView);

      // The cast comes after every lookup. A root that is not a ViewGroup has no children to
      // search, so it reports a missing view before reaching this cast.
      return new ListRefreshBinding((LinearLayout) rootView, recyclerView, swipeRefresh,
          innerRecyclerView, progressBar, scrollView, includedBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
