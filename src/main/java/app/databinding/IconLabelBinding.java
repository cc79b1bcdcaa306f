/*
 * Binds the icon_label layout, a LinearLayout root holding an image and a NewsTextView, either by
 * inflating it or by wrapping an existing view; bind looks up icon_one and then label_text2, and
 * throws a NullPointerException naming whichever is missing first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class IconLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final NewsTextView keyword;

  /**
   * The parameter names differ from the fields: iconView is stored as icon and labelText as
   * keyword.
   */
  private IconLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull NewsTextView labelText) {
    this.rootView = rootView;
    this.icon = iconView;
    this.keyword = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.icon_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.icon_one);
      if (iconView == null) {
        id = R.id.icon_one;
        break missingId;
      }

      NewsTextView labelText = ViewBindings.findChildViewById(rootView, R.id.label_text2);
      if (labelText == null) {
        id = R.id.label_text2;
        break missingId;
      }

      // The cast runs after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when both children exist.
      return new IconLabelBinding((LinearLayout) rootView, iconView, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
