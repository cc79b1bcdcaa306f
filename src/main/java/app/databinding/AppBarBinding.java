/*
 * Holds typed references to the views of the app_bar layout so callers can reach them without
 * repeated lookups. inflate builds the layout and passes its root to bind. bind looks up each
 * required child by id in a fixed order, then either returns a fully populated binding or throws.
 * All fields are final and set once in the private constructor, so a returned binding never lacks
 * a view. The root serves as both rootView and coordinator, so those two fields point at the same
 * CoordinatorLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Filled from the view with id subtitle_text_view, while dateText is filled from
   * title_text_view, so field names and layout ids do not pair up by name.
   */
  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final NewsTextView dateText;

  @NonNull
  public final NewsTextView sourceText;

  @NonNull
  public final Toolbar toolbar;

  private AppBarBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinator, @NonNull NewsTextView titleText,
      @NonNull ImageView imageView, @NonNull NewsTextView dateText, @NonNull NewsTextView sourceText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.titleText = titleText;
    this.imageView = imageView;
    this.dateText = dateText;
    this.sourceText = sourceText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params, then attaches
    // explicitly below. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path, with id still holding
    // the id that failed. Reaching the return means every view was found.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A cast, not a lookup. A root that is not a CoordinatorLayout throws ClassCastException
      // here, before the remaining lookups run.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.subtitle_text_view;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      NewsTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.source_text3;
      NewsTextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarBinding((CoordinatorLayout) rootView, appBar, coordinator, titleText,
          imageView, dateText, sourceText, toolbar);
    }
    // getResourceName turns the numeric id into its resource name, so a missing toolbar is
    // reported by the name of R.id.toolbar rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
