/*
 * Gives typed access to the news_section_nine layout: two LinearLayout groups and eight
 * NewsTextView items under a LinearLayout root. bind looks up the ten ids one after another and
 * stops at the first absent one by calling missing, which always throws. With every view present,
 * it casts the root and builds the binding. inflate creates the tree detached, optionally adds it
 * to the parent, and goes through bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

/**
 * The views of the news_section_nine layout: the dislike dialog's two sections and its eight choices.
 */
public final class NewsSectionNineBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final LinearLayout layoutSingle;

    @NonNull public final LinearLayout layoutMultiple;

    /**
     * All eight share the NewsTextView type. A view with one of these ids but another class fails
     * with ClassCastException at its assignment in bind.
     */
    @NonNull public final NewsTextView textOne;
    @NonNull public final NewsTextView textTwo;
    @NonNull public final NewsTextView textThree;
    @NonNull public final NewsTextView textFour;
    @NonNull public final NewsTextView textFive;
    @NonNull public final NewsTextView textSix;
    @NonNull public final NewsTextView textSeven;
    @NonNull public final NewsTextView textEight;

    /**
     * Private and called only at the end of bind, so every field holds a found view.
     */
    private NewsSectionNineBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutSingle,
            @NonNull LinearLayout layoutMultiple,
            @NonNull NewsTextView textOne,
            @NonNull NewsTextView textTwo,
            @NonNull NewsTextView textThree,
            @NonNull NewsTextView textFour,
            @NonNull NewsTextView textFive,
            @NonNull NewsTextView textSix,
            @NonNull NewsTextView textSeven,
            @NonNull NewsTextView textEight) {
        this.rootView = rootView;
        this.layoutSingle = layoutSingle;
        this.layoutMultiple = layoutMultiple;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsSectionNineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is not attached during inflation, so the returned view is the layout root.
        // Attaching happens below and needs a non-null parent.
        View root = inflater.inflate(R.layout.news_section_nine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsSectionNineBinding bind(@NonNull View rootView) {
        // Each lookup searches rootView's descendants, not rootView itself. A root that is not a
        // ViewGroup has none, so the first lookup already fails and layout_single is named.
        LinearLayout layoutSingle = ViewBindings.findChildViewById(rootView, R.id.layout_single);
        if (layoutSingle == null) {
            // missing never returns; the return only satisfies the compiler. Each call repeats its
            // id because no shared variable tracks it. With text_four and text_eight absent, the
            // text_four check throws first and text_eight is never searched.
            return missing(rootView, R.id.layout_single);
        }
        LinearLayout layoutMultiple = ViewBindings.findChildViewById(rootView, R.id.layout_multiple);
        if (layoutMultiple == null) {
            return missing(rootView, R.id.layout_multiple);
        }
        NewsTextView textOne = ViewBindings.findChildViewById(rootView, R.id.text_one);
        if (textOne == null) {
            return missing(rootView, R.id.text_one);
        }
        NewsTextView textTwo = ViewBindings.findChildViewById(rootView, R.id.text_two);
        if (textTwo == null) {
            return missing(rootView, R.id.text_two);
        }
        NewsTextView textThree = ViewBindings.findChildViewById(rootView, R.id.text_three);
        if (textThree == null) {
            return missing(rootView, R.id.text_three);
        }
        NewsTextView textFour = ViewBindings.findChildViewById(rootView, R.id.text_four);
        if (textFour == null) {
            return missing(rootView, R.id.text_four);
        }
        NewsTextView textFive = ViewBindings.findChildViewById(rootView, R.id.text_five);
        if (textFive == null) {
            return missing(rootView, R.id.text_five);
        }
        NewsTextView textSix = ViewBindings.findChildViewById(rootView, R.id.text_six);
        if (textSix == null) {
            return missing(rootView, R.id.text_six);
        }
        NewsTextView textSeven = ViewBindings.findChildViewById(rootView, R.id.text_seven);
        if (textSeven == null) {
            return missing(rootView, R.id.text_seven);
        }
        NewsTextView textEight = ViewBindings.findChildViewById(rootView, R.id.text_eight);
        if (textEight == null) {
            return missing(rootView, R.id.text_eight);
        }
        // Casting happens only after all ten views are found, so a root of the wrong ViewGroup
        // class surfaces here as ClassCastException.
        return new NewsSectionNineBinding((LinearLayout) rootView, layoutSingle, layoutMultiple, textOne, textTwo, textThree, textFour, textFive, textSix, textSeven, textEight);
    }

    /**
     * Declared to return the binding type so callers can write return missing(...), yet every path
     * through it ends in a throw.
     */
    private static NewsSectionNineBinding missing(View rootView, int id) {
        // The full resource name comes from the root's Resources. An id unknown to them throws
        // Resources.NotFoundException instead of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
