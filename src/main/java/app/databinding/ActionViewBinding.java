/*
 * Holds the views of the action_view layout. inflate builds the layout and hands its root to bind,
 * which looks up the button by id and keeps it with the root FrameLayout, so a binding exists only
 * when the button was found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;

/**
 * The action view of a menu item: a single button. An item with its own action view gets no
 * onOptionsItemSelected call, so callers set the button's click listener themselves.
 */
public final class ActionViewBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageButton button;

    private ActionViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout root itself is returned; when attachToParent is
        // set it is added by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.action_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionViewBinding bind(@NonNull View rootView) {
        int id = R.id.button;
        ImageButton button = ViewBindings.findChildViewById(rootView, id);
        // A missing button fails here, naming its resource, rather than at first use.
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the root to be a FrameLayout.
        return new ActionViewBinding((FrameLayout) rootView, button);
    }
}
