/*
 * Binds the news_list layout. inflate builds the view tree and hands its root to bind, which looks
 * up the header, progress bar and recycler view by ID and throws a named exception if any of them
 * is absent. The header is an included layout, so it is exposed through its own
 * IncludedContentBinding rather than as a plain view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class NewsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludedContentBinding headerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private NewsListBinding(@NonNull FrameLayout rootView,
      @NonNull IncludedContentBinding headerLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for layout parameters without
    // attaching the view. The add below happens only when attachToParent is set, and that case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsListBinding bind(@NonNull View rootView) {

    // id always holds the ID looked up last, so after a break it names the first missing view. For
    // example, a missing progress bar leaves R.id.progress_bar here, and the message ends with
    // that ID's full resource name.
    int id;
    missingId: {
      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // The included header is wrapped right after it is found, before the later IDs are looked
      // up.
      IncludedContentBinding binding_headerLayout = IncludedContentBinding.bind(headerLayout);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new NewsListBinding((FrameLayout) rootView, binding_headerLayout, progressBar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
