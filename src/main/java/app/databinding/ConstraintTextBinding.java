/*
 * Binds the constraint-text layout. bind looks up the detail, subtitle, icon and title views
 * beneath a ConstraintLayout root and stores them in final fields, and inflate creates the layout
 * and delegates to bind. FrameContentBinding reuses the same bind to wrap a nested copy of this
 * layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ConstraintTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewsTextView detailTextView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final NewsTextView subtitleTextView;

  @NonNull
  public final NewsTextView titleTextView;

  private ConstraintTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull NewsTextView detailTextView, @NonNull ImageView iconImageView,
      @NonNull NewsTextView subtitleTextView, @NonNull NewsTextView titleTextView) {
    this.rootView = rootView;
    this.detailTextView = detailTextView;
    this.iconImageView = iconImageView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the returned view is this layout's root; passing true would
    // return the parent and break the cast in bind. The addView call that follows needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.constraint_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintTextBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Lookups run detail, subtitle, icon, title, which differs from the constructor's parameter
      // order. The three NewsTextView parameters share a type, so swapping two of them in the
      // constructor call would still compile.
      id = R.id.detail_text_view;
      NewsTextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.subtitle_text_view;
      NewsTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      NewsTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a wrong root type shows up as
      // ClassCastException only when no child is missing.
      return new ConstraintTextBinding((ConstraintLayout) rootView, detailTextView, iconImageView,
          subtitleTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
