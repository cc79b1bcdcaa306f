/*
 * Builds a typed holder for the article_header view tree. inflate creates the tree detached, adds
 * it to a parent when asked, and hands the root to bind. bind looks up eight required children by
 * id in field order and stops at the first one it cannot find, throwing NullPointerException named
 * after that id. Only when all eight are found is the root cast to CoordinatorLayout and the final
 * fields set, so every field of a returned binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Binds R.layout.article_header (the topics detail screen: a collapsing image header over a list)
 * under a CoordinatorLayout root.
 */
public final class ArticleHeaderBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, typed as the layout's CoordinatorLayout root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final NewsImageView newsImage;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final View spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  private ArticleHeaderBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull NewsImageView newsImage,
      @NonNull ImageView headerImage, @NonNull View spacer, @NonNull TextView titleText,
      @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.newsImage = newsImage;
    this.headerImage = headerImage;
    this.spacer = spacer;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the addView branch is skipped and the
    // inflater has no parent from which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build the root's layout params from it, but
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.article_header, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup under way, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.app_bar;
      // findChildViewById returns a generic type, so a view with this id but of another class
      // throws ClassCastException here instead of reaching the null check.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.news_image;
      NewsImageView newsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // For example, if toolbar is absent the block exits at that check with id equal to
      // R.id.toolbar, and recycler_view is never looked up.
      return new ArticleHeaderBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          newsImage, headerImage, spacer, titleText, toolbar, recyclerView);
    }
    // Turns the failing int id back into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
