/*
 * Binds the header layout, a LinearLayout root that holds an all-channels row and a settings text
 * link, and exposes both as fields. inflate creates the tree and hands it to bind. bind must find
 * each required child before it builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allChannelsRow;

  @NonNull
  public final TextView settingsLink;

  private HeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout allChannelsRow,
      @NonNull TextView settingsLink) {
    this.rootView = rootView;
    this.allChannelsRow = allChannelsRow;
    this.settingsLink = settingsLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. After a break out of this labeled block it names the
    // first view that was not found, and the lookups after it are skipped.
    missingId: {
      id = R.id.all_channels_row;
      LinearLayout allChannelsRow = ViewBindings.findChildViewById(rootView, id);
      if (allChannelsRow == null) {
        break missingId;
      }

      id = R.id.settings_link;
      TextView settingsLink = ViewBindings.findChildViewById(rootView, id);
      if (settingsLink == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, allChannelsRow, settingsLink);
    }
    // Example: all_channels_row is found but settings_link is not. id then holds
    // R.id.settings_link, and the message ends with its full resource name in the
    // package:id/settings_link form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
