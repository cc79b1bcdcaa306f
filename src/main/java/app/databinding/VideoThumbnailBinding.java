/*
 * Binds the video_thumbnail layout, whose root is a LinearLayout, to typed fields through inflate
 * or through bind on an existing view. bind first takes the root itself as contentLayout, then
 * looks up six children in a fixed order and throws a NullPointerException naming the first
 * missing id. The constructor receives the root twice, so rootView and contentLayout end up as the
 * same object.
 */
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

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;

public final class VideoThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: it is the root cast to LinearLayout, the same object that getRoot
   * returns.
   */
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

  /**
   * A plain View, so any view type under divider5 satisfies the lookup.
   */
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
    // Inflates unattached and then adds the root when attachToParent is true, which requires a
    // non-null parent; bind then reads the returned root.
    View root = inflater.inflate(R.layout.video_thumbnail, parent, false);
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
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when children are missing, and contentLayout can never be the id
      // reported as missing.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // Lookup order decides the reported id: with duration_view and divider5 both absent, the
      // message names duration_view.
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text5);
      if (titleText == null) {
        id = R.id.title_text5;
        break missingId;
      }

      VideoDurationView durationView = ViewBindings.findChildViewById(rootView, R.id.duration_view);
      if (durationView == null) {
        id = R.id.duration_view;
        break missingId;
      }

      NewsImageView thumbnailImage = ViewBindings.findChildViewById(rootView, R.id.thumbnail_image2);
      if (thumbnailImage == null) {
        id = R.id.thumbnail_image2;
        break missingId;
      }

      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, R.id.overlay_frame);
      if (overlayFrame == null) {
        id = R.id.overlay_frame;
        break missingId;
      }

      NewsTextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text2);
      if (subtitleText == null) {
        id = R.id.subtitle_text2;
        break missingId;
      }

      NewsTextView captionText = ViewBindings.findChildViewById(rootView, R.id.caption_text2);
      if (captionText == null) {
        id = R.id.caption_text2;
        break missingId;
      }

      View divider = ViewBindings.findChildViewById(rootView, R.id.divider5);
      if (divider == null) {
        id = R.id.divider5;
        break missingId;
      }

      // This cast repeats the earlier one on the same object, so it cannot fail once bind gets
      // here.
      return new VideoThumbnailBinding((LinearLayout) rootView, contentLayout, titleText,
          durationView, thumbnailImage, overlayFrame, subtitleText, captionText, divider);
    }
    // Resources.getResourceName turns the id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
