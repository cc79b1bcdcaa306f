/*
 * Collects the views of the article_header2 layout into typed fields so callers skip repeated id
 * lookups. inflate builds the layout unattached, adds it to parent only on request, and hands the
 * new root to bind. bind resolves seven ids under that root in a fixed order, and either builds
 * the holder or throws naming the first id it could not find. The root must be a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

public final class ArticleHeader2Binding implements ViewBinding {
    /**
     * Root of the bound layout, reachable only through getRoot; bind casts it to LinearLayout, so
     * a root of another class fails with ClassCastException before any instance exists.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final TextView titleText;

    @NonNull public final TextView sourceText;

    @NonNull public final TextView dateText;

    @NonNull public final NewsImageView thumbnailImage;

    @NonNull public final TextView badgeText;

    @NonNull public final TextView countText;

    private ArticleHeader2Binding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout headerLayout, @NonNull TextView titleText,
            @NonNull TextView sourceText, @NonNull TextView dateText,
            @NonNull NewsImageView thumbnailImage, @NonNull TextView badgeText,
            @NonNull TextView countText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.sourceText = sourceText;
        this.dateText = dateText;
        this.thumbnailImage = thumbnailImage;
        this.badgeText = badgeText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleHeader2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater derive layout params from parent without
        // attaching the view. Attachment happens on the next line, and there a null parent with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.article_header2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleHeader2Binding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookup order decides which id the error names: if header_layout and text_five are
            // both absent, only header_layout is reported, because the block is left at the first
            // miss.
            id = R.id.header_layout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.text_five;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.text_six;
            TextView sourceText = ViewBindings.findChildViewById(rootView, id);
            if (sourceText == null) {
                break missingId;
            }

            id = R.id.date_text3;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.thumbnail_image3;
            NewsImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.badge_text;
            TextView badgeText = ViewBindings.findChildViewById(rootView, id);
            if (badgeText == null) {
                break missingId;
            }

            id = R.id.count_text2;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            return new ArticleHeader2Binding((LinearLayout) rootView, headerLayout, titleText,
                sourceText, dateText, thumbnailImage, badgeText, countText);
        }
        // id still holds the id whose lookup failed, and getResourceName renders it in
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
