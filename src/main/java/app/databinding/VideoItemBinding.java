/*
 * Holds typed references to the six views of an article row in the video_item layout. inflate
 * inflates detached, adds the root to the parent only on request, and then calls bind. bind looks
 * up the title, date, subtext, provider name, image and duration views in that order, then casts
 * the root to LinearLayout. The first missing view stops the lookups and throws
 * NullPointerException naming it, and the resulting binding never changes.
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
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView;

/**
 * Binds R.layout.video_item, an article row of the top lists: title, date, subtext, provider name, image and video duration.
 */
public final class VideoItemBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the root to it; a layout with another root type
     * throws ClassCastException only after all six lookups succeed.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView articleTitle;

    @NonNull public final TextView articleDate;

    @NonNull public final TextView articleSubtext;

    @NonNull public final TextView articleCpname;

    @NonNull public final NewsImageView articleImage;

    @NonNull public final VideoDurationView articleVideo;

    private VideoItemBinding(@NonNull LinearLayout rootView, @NonNull TextView articleTitle, @NonNull TextView articleDate, @NonNull TextView articleSubtext, @NonNull TextView articleCpname, @NonNull NewsImageView articleImage, @NonNull VideoDurationView articleVideo) {
        this.rootView = rootView;
        this.articleTitle = articleTitle;
        this.articleDate = articleDate;
        this.articleSubtext = articleSubtext;
        this.articleCpname = articleCpname;
        this.articleImage = articleImage;
        this.articleVideo = articleVideo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the parent must be non-null, or addView throws
     * NullPointerException. Inflating with attach false keeps the returned view the row itself,
     * which bind needs as its root.
     */
    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view must be found; a missing one throws with its resource name. */
    @NonNull
    public static VideoItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the shared error path below can name whichever
        // view was missing. If article_image is absent, for example, the title, date, subtext and
        // provider name were already found and the message names article_image.
        int id;
        missingId: {
            id = R.id.article_title;
            // findChildViewById is generic, so a view that has the right id but another class
            // fails with ClassCastException here, on assignment to the typed local, not with the
            // missing-view error.
            TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.article_date;
            TextView articleDate = ViewBindings.findChildViewById(rootView, id);
            if (articleDate == null) {
                break missingId;
            }

            id = R.id.article_subtext;
            TextView articleSubtext = ViewBindings.findChildViewById(rootView, id);
            if (articleSubtext == null) {
                break missingId;
            }

            id = R.id.article_cpname;
            TextView articleCpname = ViewBindings.findChildViewById(rootView, id);
            if (articleCpname == null) {
                break missingId;
            }

            id = R.id.article_image;
            NewsImageView articleImage = ViewBindings.findChildViewById(rootView, id);
            if (articleImage == null) {
                break missingId;
            }

            id = R.id.article_video;
            VideoDurationView articleVideo = ViewBindings.findChildViewById(rootView, id);
            if (articleVideo == null) {
                break missingId;
            }

            return new VideoItemBinding((LinearLayout) rootView, articleTitle, articleDate, articleSubtext, articleCpname, articleImage, articleVideo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
