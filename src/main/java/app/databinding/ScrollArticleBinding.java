/*
 * Gives typed access to four views under a ScrollView root. There is no inflate here, so the
 * caller must already hold an inflated view and pass it to bind. bind finds subtitle_text_view,
 * icon_image_view, title_text_view and source_text3 in that order, throws naming the first id
 * missing, and casts the root to ScrollView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class ScrollArticleBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    /**
     * Field names do not follow the ids. bodyText holds the view with id subtitle_text_view,
     * captionText holds title_text_view, and headlineText holds source_text3, so changing a
     * field's use means checking its id, not its name.
     */
    @NonNull public final NewsTextView bodyText;

    @NonNull public final ImageView imageView;

    @NonNull public final NewsTextView captionText;

    @NonNull public final NewsTextView headlineText;

    private ScrollArticleBinding(@NonNull ScrollView rootView, @NonNull NewsTextView bodyText,
            @NonNull ImageView imageView, @NonNull NewsTextView captionText,
            @NonNull NewsTextView headlineText) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.imageView = imageView;
        this.captionText = captionText;
        this.headlineText = headlineText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollArticleBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // A miss here is reported as subtitle_text_view even if later ids are also absent,
            // because the block is left at the first failed lookup.
            id = R.id.subtitle_text_view;
            NewsTextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.icon_image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            NewsTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.source_text3;
            NewsTextView headlineText = ViewBindings.findChildViewById(rootView, id);
            if (headlineText == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; a root that is not a ScrollView fails
            // at this cast.
            return new ScrollArticleBinding((ScrollView) rootView, bodyText, imageView,
                captionText, headlineText);
        }
        // id holds the id of the lookup that failed, rendered by getResourceName for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
