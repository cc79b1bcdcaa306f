/*
 * Binds the disaster_notification_settings layout: a NestedScrollView that holds an included
 * header and ten DisasterNotificationCell views. bind first finds the header's view and wraps it
 * in a HeaderBinding, then resolves cell1 through cell10 in numeric order. The first missing id
 * stops the lookups and is reported by resource name in a NullPointerException. inflate is the
 * usual entry point: it builds the view tree and passes the root to bind. The ten cells are
 * separate fields rather than a collection, so code that treats them alike must name each one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.settings.DisasterNotificationCell;

public final class DisasterNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A binding of the included header layout, not a View. The header's children are reached through
   * this object's own fields.
   */
  @NonNull
  public final HeaderBinding headerBinding;

  @NonNull
  public final DisasterNotificationCell cell1;

  @NonNull
  public final DisasterNotificationCell cell2;

  @NonNull
  public final DisasterNotificationCell cell3;

  @NonNull
  public final DisasterNotificationCell cell4;

  @NonNull
  public final DisasterNotificationCell cell5;

  @NonNull
  public final DisasterNotificationCell cell6;

  @NonNull
  public final DisasterNotificationCell cell7;

  @NonNull
  public final DisasterNotificationCell cell8;

  @NonNull
  public final DisasterNotificationCell cell9;

  @NonNull
  public final DisasterNotificationCell cell10;

  /**
   * Private. bind is the only caller, and it passes the HeaderBinding it created together with the
   * ten cells it found.
   */
  private DisasterNotificationSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull HeaderBinding headerBinding, @NonNull DisasterNotificationCell cell1,
      @NonNull DisasterNotificationCell cell2, @NonNull DisasterNotificationCell cell3,
      @NonNull DisasterNotificationCell cell4, @NonNull DisasterNotificationCell cell5,
      @NonNull DisasterNotificationCell cell6, @NonNull DisasterNotificationCell cell7,
      @NonNull DisasterNotificationCell cell8, @NonNull DisasterNotificationCell cell9,
      @NonNull DisasterNotificationCell cell10) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.cell1 = cell1;
    this.cell2 = cell2;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
    this.cell7 = cell7;
    this.cell8 = cell8;
    this.cell9 = cell9;
    this.cell10 = cell10;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DisasterNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching is a separate step, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.disaster_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisasterNotificationSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header_binding;
      // Fetched as a plain View and handed to HeaderBinding.bind, so this class does not depend on
      // the type of the header's root.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // Runs before any cell lookup, so the header is resolved first whatever the state of the
      // cells.
      HeaderBinding binding_headerBinding = HeaderBinding.bind(headerBinding);

      id = R.id.cell1;
      DisasterNotificationCell cell1 = ViewBindings.findChildViewById(rootView, id);
      if (cell1 == null) {
        break missingId;
      }

      id = R.id.cell2;
      DisasterNotificationCell cell2 = ViewBindings.findChildViewById(rootView, id);
      if (cell2 == null) {
        break missingId;
      }

      id = R.id.cell3;
      DisasterNotificationCell cell3 = ViewBindings.findChildViewById(rootView, id);
      if (cell3 == null) {
        break missingId;
      }

      id = R.id.cell4;
      DisasterNotificationCell cell4 = ViewBindings.findChildViewById(rootView, id);
      if (cell4 == null) {
        break missingId;
      }

      id = R.id.cell5;
      DisasterNotificationCell cell5 = ViewBindings.findChildViewById(rootView, id);
      if (cell5 == null) {
        break missingId;
      }

      id = R.id.cell6;
      DisasterNotificationCell cell6 = ViewBindings.findChildViewById(rootView, id);
      if (cell6 == null) {
        break missingId;
      }

      id = R.id.cell7;
      DisasterNotificationCell cell7 = ViewBindings.findChildViewById(rootView, id);
      if (cell7 == null) {
        break missingId;
      }

      id = R.id.cell8;
      DisasterNotificationCell cell8 = ViewBindings.findChildViewById(rootView, id);
      if (cell8 == null) {
        break missingId;
      }

      id = R.id.cell9;
      DisasterNotificationCell cell9 = ViewBindings.findChildViewById(rootView, id);
      if (cell9 == null) {
        break missingId;
      }

      id = R.id.cell10;
      DisasterNotificationCell cell10 = ViewBindings.findChildViewById(rootView, id);
      if (cell10 == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after all eleven lookups succeed; a root of
      // another type throws ClassCastException.
      return new DisasterNotificationSettingsBinding((NestedScrollView) rootView, binding_headerBinding,
          cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8, cell9, cell10);
    }
    // id still holds the last value assigned. For example, if cell7 is absent, the message names
    // R.id.cell7 and cells 8 to 10 were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
