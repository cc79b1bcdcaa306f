/*
 * Wraps the view tree of the constraint_news layout and holds typed references to its eight child
 * views, so callers look each one up only once. Callers either call inflate, which inflates the
 * layout and passes the root to bind, or pass an already inflated root straight to bind. bind
 * looks up each child by id inside a labeled block. On the first id it cannot find, it leaves the
 * block and throws, naming that id. An instance is built only when every lookup succeeds, and the
 * root must be a ConstraintLayout or the cast in bind fails.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ConstraintNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewsTextView bodyText;

  @NonNull
  public final NewsTextView captionText;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View separator;

  @NonNull
  public final NewsTextView creditText;

  @NonNull
  public final NewsImageView photo;

  @NonNull
  public final TextView titleText;

  private ConstraintNewsBinding(@NonNull ConstraintLayout rootView, @NonNull NewsTextView bodyText,
      @NonNull NewsTextView captionText, @NonNull View footerDivider,
      @NonNull TextView subtitleText, @NonNull View separator, @NonNull NewsTextView creditText,
      @NonNull NewsImageView photo, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.captionText = captionText;
    this.footerDivider = footerDivider;
    this.subtitleText = subtitleText;
    this.separator = separator;
    this.creditText = creditText;
    this.photo = photo;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params. Attaching is
    // done only by the addView call below, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.constraint_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintNewsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing view's id, and
    // the code after the block turns that id into the error message. For example, if title_text3
    // is found but subtitle_text is not, the exception names subtitle_text.
    missingId: {
      id = R.id.title_text3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      NewsTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.photo;
      NewsImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.caption_text;
      NewsTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.credit_text;
      NewsTextView creditText = ViewBindings.findChildViewById(rootView, id);
      if (creditText == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The constructor takes its arguments
      // in a different order from the lookups, so match them by name when editing.
      return new ConstraintNewsBinding((ConstraintLayout) rootView, bodyText, captionText,
          footerDivider, subtitleText, separator, creditText, photo, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
