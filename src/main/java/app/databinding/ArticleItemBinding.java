/*
 * Binds the article_item layout: a FrameLayout root holding two NewsImageView children, three
 * NewsTextView children and a ConstraintLayout. inflate creates the view tree and delegates to
 * bind, which resolves six children by id in a fixed order and throws on the first one that is
 * missing. The result exposes the views as final fields, so callers can fill thumbnail, title,
 * source and date without calling findViewById again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ArticleItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NewsImageView thumbnail;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final NewsTextView sourceText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NewsImageView imageView;

  @NonNull
  public final NewsTextView dateText;

  /**
   * Private, so instances come only from bind, which supplies an argument only after finding it.
   */
  private ArticleItemBinding(@NonNull FrameLayout rootView, @NonNull NewsImageView thumbnail,
      @NonNull NewsTextView titleText, @NonNull NewsTextView sourceText,
      @NonNull ConstraintLayout contentLayout, @NonNull NewsImageView imageView,
      @NonNull NewsTextView dateText) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.sourceText = sourceText;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout params. A true attachToParent
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break jumps out it names exactly the view
    // that was absent.
    missingId: {
      id = R.id.thumbnail;
      NewsImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title_text2;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.source_text;
      NewsTextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      NewsImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.date_text;
      NewsTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all six lookups succeed; a root of another type
      // throws ClassCastException.
      return new ArticleItemBinding((FrameLayout) rootView, thumbnail, titleText, sourceText,
          contentLayout, imageView, dateText);
    }
    // Builds the message from the resource name of the last id tried. For example, if date_text is
    // absent, the other five views were found and the message names R.id.date_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
