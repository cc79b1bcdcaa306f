/*
 * Wraps the news_web_view layout, a FrameLayout whose only required child is a NewsWebView.
 * inflate builds the tree, and bind checks for the web view by id. bind then returns the binding
 * or throws a NullPointerException naming the missing id.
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
import jp.co.weltalin.android.news.app.view.NewsWebView;

public final class NewsWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NewsWebView webView;

  private NewsWebViewBinding(@NonNull FrameLayout rootView, @NonNull NewsWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent supply layout params; with attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.news_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWebViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup this block has one exit, so the error path runs only when web_view is
    // absent.
    missingId: {
      id = R.id.web_view;
      NewsWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the root is of another type.
      return new NewsWebViewBinding((FrameLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
