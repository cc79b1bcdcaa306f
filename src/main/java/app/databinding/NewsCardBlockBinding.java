/*
 * Binds eighteen views of the news_card_block layout, a mix of LinearLayout rows, NewsImageView
 * images, text views and one ImageView icon, to typed fields. inflate creates the layout
 * unattached, adds it to parent when asked, and passes the new root to bind. bind resolves every
 * id under that root in declaration order and throws, naming the first id not found, so no
 * instance is ever partly bound. The root must be a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

public final class NewsCardBlockBinding implements ViewBinding {
    /**
     * Root of the layout, exposed through getRoot; it is checked to be a LinearLayout only by the
     * cast in bind.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final LinearLayout container;

    /**
     * The three NewsImageView fields and imageFooter are custom view types; each is cast at its
     * lookup, so a plain ImageView under one of these ids throws ClassCastException rather than
     * the missing-view message.
     */
    @NonNull public final NewsImageView imageOne;

    @NonNull public final TextView textOne;

    @NonNull public final LinearLayout rowTwo;

    @NonNull public final NewsImageView imageTwo;

    @NonNull public final TextView textTwo;

    @NonNull public final LinearLayout rowThree;

    @NonNull public final NewsImageView imageThree;

    @NonNull public final TextView textThree;

    @NonNull public final TextView textFour;

    @NonNull public final TextView textFive;

    @NonNull public final TextView textSix;

    @NonNull public final ImageView iconOne;

    @NonNull public final TextView textSeven;

    @NonNull public final TextView textEight;

    @NonNull public final TextView textNine;

    @NonNull public final LinearLayout footerLayout;

    @NonNull public final NewsImageView imageFooter;

    /**
     * Private; bind is the only caller and passes views that have all passed their null checks.
     */
    private NewsCardBlockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull NewsImageView imageOne, @NonNull TextView textOne,
            @NonNull LinearLayout rowTwo, @NonNull NewsImageView imageTwo,
            @NonNull TextView textTwo, @NonNull LinearLayout rowThree,
            @NonNull NewsImageView imageThree, @NonNull TextView textThree,
            @NonNull TextView textFour, @NonNull TextView textFive, @NonNull TextView textSix,
            @NonNull ImageView iconOne, @NonNull TextView textSeven,
            @NonNull TextView textEight, @NonNull TextView textNine,
            @NonNull LinearLayout footerLayout, @NonNull NewsImageView imageFooter) {
        this.rootView = rootView;
        this.container = container;
        this.imageOne = imageOne;
        this.textOne = textOne;
        this.rowTwo = rowTwo;
        this.imageTwo = imageTwo;
        this.textTwo = textTwo;
        this.rowThree = rowThree;
        this.imageThree = imageThree;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.iconOne = iconOne;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
        this.footerLayout = footerLayout;
        this.imageFooter = imageFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsCardBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use parent only for layout params. The view
        // is attached below when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.news_card_block, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsCardBlockBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The search runs over rootView's children and their descendants, not rootView itself.
            // So a root that is not a ViewGroup finds nothing, and bind throws naming container,
            // the first id.
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.image_one;
            NewsImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.text_one;
            TextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            // The lookup order is the order of reporting: if row_two and image_footer were both
            // absent, the message would name row_two.
            id = R.id.row_two;
            LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.image_two;
            NewsImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.text_two;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = R.id.row_three;
            LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.image_three;
            NewsImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.text_three;
            TextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = R.id.text_four;
            TextView textFour = ViewBindings.findChildViewById(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            // textFive and textSix use the same ids as titleText and sourceText in
            // ArticleHeader2Binding. Each binding looks ids up only within its own root, so the
            // two layouts do not interfere.
            id = R.id.text_five;
            TextView textFive = ViewBindings.findChildViewById(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = R.id.text_six;
            TextView textSix = ViewBindings.findChildViewById(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            id = R.id.icon_one;
            ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.text_seven;
            TextView textSeven = ViewBindings.findChildViewById(rootView, id);
            if (textSeven == null) {
                break missingId;
            }

            id = R.id.text_eight;
            TextView textEight = ViewBindings.findChildViewById(rootView, id);
            if (textEight == null) {
                break missingId;
            }

            id = R.id.text_nine;
            TextView textNine = ViewBindings.findChildViewById(rootView, id);
            if (textNine == null) {
                break missingId;
            }

            // footer_layout3 is a different id from the footer_layout looked up in
            // CommentCountBinding; only this one has to exist in this layout.
            id = R.id.footer_layout3;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.image_footer;
            NewsImageView imageFooter = ViewBindings.findChildViewById(rootView, id);
            if (imageFooter == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded; the LinearLayout cast on the root
            // happens here.
            return new NewsCardBlockBinding((LinearLayout) rootView, container, imageOne, textOne,
                rowTwo, imageTwo, textTwo, rowThree, imageThree, textThree, textFour, textFive,
                textSix, iconOne, textSeven, textEight, textNine, footerLayout, imageFooter);
        }
        // id still holds the id whose lookup failed; getResourceName turns it into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
