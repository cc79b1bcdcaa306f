/*
 * Binds the activity_cross_search layout. inflate creates the root view and passes it to bind,
 * which looks up each required child by id in turn and returns a binding only when all of them are
 * found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.news.R;

/**
 * Binds R.layout.activity_cross_search: the toolbar, and the progress bar shown over the content
 * frame while a search loads.
 */
public final class ActivityCrossSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCrossSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrossSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrossSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand after inflating, so the returned view is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_cross_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrossSearchBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labelled block with break on the first missing view keeps that view's id in id,
    // which the error below names.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when both views were found; the root must be a LinearLayout for the cast.
      return new ActivityCrossSearchBinding((LinearLayout) rootView, progressBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
