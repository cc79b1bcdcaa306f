package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;

/**
 * The root and contentLayout are the same LinearLayout object. Both are kept, so callers may reach
 * it through either name.
 */
public final class VideoThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final VideoDurationView durationView;

  @NonNull
  public final NewsImageView thumbnailImage;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final NewsTextView subtitleText;

  @NonNull
  public final NewsTextView captionText;

  @NonNull
  public final View divider;

  private VideoThumbnailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull NewsTextView titleText,
      @NonNull VideoDurationView durationView, @NonNull NewsImageView thumbnailImage,
      @NonNull FrameLayout overlayFrame, @NonNull NewsTextView subtitleText,
      @NonNull NewsTextView captionText, @NonNull View divider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.durationView = durationView;
    this.thumbnailImage = thumbnailImage;
    this.overlayFrame = overlayFrame;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached while inflating, so bind receives the new root, not parent.
    // Attaching happens afterwards, and only on request.
    View root = inflater.inflate(2131492971, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbnailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Not looked up: the root itself is this view, so it can never be reported missing. The cast
      // throws ClassCastException at once if the root is not a LinearLayout, before any child is
      // searched.
      LinearLayout contentLayout = (LinearLayout) rootView;

      NewsTextView titleText = ViewBindings.findChildViewById(rootView, 2131296721);
      if (titleText == null) {
        id = 2131296721;
        break missingId;
      }

      VideoDurationView durationView = ViewBindings.findChildViewById(rootView, 2131296722);
      if (durationView == null) {
        id = 2131296722;
        break missingId;
      }

      NewsImageView thumbnailImage = ViewBindings.findChildViewById(rootView, 2131296723);
      if (thumbnailImage == null) {
        id = 2131296723;
        break missingId;
      }

      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, 2131296724);
      if (overlayFrame == null) {
        id = 2131296724;
        break missingId;
      }

      NewsTextView subtitleText = ViewBindings.findChildViewById(rootView, 2131296725);
      if (subtitleText == null) {
        id = 2131296725;
        break missingId;
      }

      NewsTextView captionText = ViewBindings.findChildViewById(rootView, 2131296726);
      if (captionText == null) {
        id = 2131296726;
        break missingId;
      }

      View divider = ViewBindings.findChildViewById(rootView, 2131296952);
      if (divider == null) {
        id = 2131296952;
        break missingId;
      }

      // A second cast of the same object. It cannot fail here, because the earlier cast to the
      // same type already succeeded.
      return new VideoThumbnailBinding((LinearLayout) rootView, contentLayout, titleText,
          durationView, thumbnailImage, overlayFrame, subtitleText, captionText, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
