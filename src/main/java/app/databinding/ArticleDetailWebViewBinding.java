/*
 * Wraps a layout whose root view is itself the ArticleDetailWebView, so getRoot and articleWebView
 * return the same object. inflate creates the tree unattached, optionally adds it to parent, and
 * hands it to bind, which looks nothing up by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.view.ArticleDetailWebView;

public final class ArticleDetailWebViewBinding implements ViewBinding {
  @NonNull
  private final ArticleDetailWebView rootView;

  @NonNull
  public final ArticleDetailWebView articleWebView;

  private ArticleDetailWebViewBinding(@NonNull ArticleDetailWebView rootView,
      @NonNull ArticleDetailWebView articleWebView) {
    this.rootView = rootView;
    this.articleWebView = articleWebView;
  }

  @Override
  @NonNull
  public ArticleDetailWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleDetailWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_detail_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleDetailWebViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // non-null fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    ArticleDetailWebView articleWebView = (ArticleDetailWebView) rootView;

    return new ArticleDetailWebViewBinding((ArticleDetailWebView) rootView, articleWebView);
  }
}
