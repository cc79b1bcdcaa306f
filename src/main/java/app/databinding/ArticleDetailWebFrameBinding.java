/*
 * Builds or wraps a layout whose root is a FrameLayout holding one ArticleDetailWebView, and
 * exposes both through the ViewBinding interface. inflate creates the tree unattached and adds it
 * to the parent only when asked. It then passes the tree to bind, which finds the web view by id
 * and throws with the id's resource name when the view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.view.ArticleDetailWebView;

public final class ArticleDetailWebFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ArticleDetailWebView articleWebView;

  private ArticleDetailWebFrameBinding(@NonNull FrameLayout rootView,
      @NonNull ArticleDetailWebView articleWebView) {
    this.rootView = rootView;
    this.articleWebView = articleWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleDetailWebFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater take layout params from it without
    // attaching. When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.article_detail_web_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleDetailWebFrameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.article_web_view;
      ArticleDetailWebView articleWebView = ViewBindings.findChildViewById(rootView, id);
      if (articleWebView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ArticleDetailWebFrameBinding((FrameLayout) rootView, articleWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
