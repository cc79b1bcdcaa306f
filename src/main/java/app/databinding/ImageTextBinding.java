/*
 * Binds the image_text layout: a ConstraintLayout root with an image, a LinearLayout of info, and
 * title, summary and time texts. inflate creates the tree and hands it to bind. bind looks up five
 * children by id in order and fails on the first one that is missing, naming its resource. Callers
 * then fill the exposed final fields directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewsImageView imageView;

  /**
   * A LinearLayout found by id in its own right. The text views are looked up from the root as
   * well, not through this layout.
   */
  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final NewsTextView titleText;

  @NonNull
  public final NewsTextView summaryText;

  @NonNull
  public final NewsTextView timeText;

  private ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull NewsImageView imageView,
      @NonNull LinearLayout infoLayout, @NonNull NewsTextView titleText,
      @NonNull NewsTextView summaryText, @NonNull NewsTextView timeText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only shapes layout params. With attachToParent true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    // On any break, control skips the constructor and reaches the exception below with id set to
    // the failed lookup.
    missingId: {
      id = R.id.image_view3;
      NewsImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.title_text8;
      NewsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.summary_text3;
      NewsTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.time_text3;
      NewsTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all five lookups; another root type throws
      // ClassCastException.
      return new ImageTextBinding((ConstraintLayout) rootView, imageView, infoLayout, titleText,
          summaryText, timeText);
    }
    // Reports the missing view by resource name, for example summary_text3 when only that lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
