/*
 * Binds the news_page layout. inflate creates the view tree and passes its root to bind, which
 * finds four views below the FrameLayout root by ID and stores them in final fields. The lookup
 * stops at the first missing view and throws. The header is wrapped in IncludedContentBinding, so
 * callers reach its inner views through that binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class NewsPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final IncludedContentBinding headerLayout;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded,
   * which is why each field can be marked non-null.
   */
  private NewsPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull IncludedContentBinding headerLayout, @NonNull FrameLayout overlayLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.overlayLayout = overlayLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.news_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsPageBinding bind(@NonNull View rootView) {

    int id;
    // The four lookups run in a fixed order: content, header, overlay, recycler. If the overlay is
    // absent, the content and header views already found are dropped, id is left at
    // R.id.overlayLayout, and control jumps to the throw below.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      IncludedContentBinding binding_headerLayout = IncludedContentBinding.bind(headerLayout);

      id = R.id.overlayLayout;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new NewsPageBinding((FrameLayout) rootView, contentLayout, binding_headerLayout,
          overlayLayout, recyclerView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception text
    // shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
