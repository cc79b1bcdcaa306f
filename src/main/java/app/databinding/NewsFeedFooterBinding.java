/*
 * Wraps a layout whose root view is itself a NewsFeedFooter. inflate creates the view and passes
 * it to bind, which casts the root and stores that one object twice, as the root and as
 * footerLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsFeedFooter;

public final class NewsFeedFooterBinding implements ViewBinding {
  @NonNull
  private final NewsFeedFooter rootView;

  /**
   * This is the same object as rootView, because the layout's root is the footer itself.
   */
  @NonNull
  public final NewsFeedFooter footerLayout;

  private NewsFeedFooterBinding(@NonNull NewsFeedFooter rootView,
      @NonNull NewsFeedFooter footerLayout) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public NewsFeedFooter getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsFeedFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.news_feed_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsFeedFooterBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming the argument rather than failing at
    // the cast, and a root of any other class fails the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the footer
    NewsFeedFooter footerLayout = (NewsFeedFooter) rootView;

    return new NewsFeedFooterBinding((NewsFeedFooter) rootView, footerLayout);
  }
}
