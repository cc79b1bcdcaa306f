/*
 * Turns the lottie_status layout into a holder of sixteen typed views, among them three
 * LottieAnimationView and three ConstraintLayout instances, so callers can drive the animations
 * and texts without id lookups. inflate creates the layout unattached, adds it to parent only when
 * asked, and passes the new root to bind. bind looks up each id under that root in declaration
 * order. The first id it cannot find aborts the whole bind with a NullPointerException naming that
 * id. The root must be a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jp.co.weltalin.android.news.R;

public final class LottieStatusBinding implements ViewBinding {
    /**
     * Root of the layout, exposed through getRoot; bind casts it to LinearLayout before
     * construction, so no instance is ever built around a root of another class.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView labelFirst;

    @NonNull public final TextView labelSecond;

    @NonNull public final LottieAnimationView lottieFirst;

    @NonNull public final ConstraintLayout layoutFirst;

    @NonNull public final TextView textThird;

    @NonNull public final TextView textFourth;

    @NonNull public final LottieAnimationView lottieSecond;

    @NonNull public final ConstraintLayout layoutSecond;

    @NonNull public final TextView textFifth;

    @NonNull public final TextView textSixth;

    @NonNull public final LottieAnimationView lottieThird;

    @NonNull public final ConstraintLayout layoutThird;

    @NonNull public final LinearLayout container;

    @NonNull public final TextView textSeventh;

    /**
     * dividerTop and dividerBottom are typed as plain View, so any view class under those ids
     * satisfies the lookup; the other fields need the exact class named in their declaration.
     */
    @NonNull public final View dividerTop;

    @NonNull public final View dividerBottom;

    /**
     * Private, so every instance comes from bind, which passes only views already checked for
     * null.
     */
    private LottieStatusBinding(@NonNull LinearLayout rootView,
            @NonNull TextView labelFirst, @NonNull TextView labelSecond,
            @NonNull LottieAnimationView lottieFirst, @NonNull ConstraintLayout layoutFirst,
            @NonNull TextView textThird, @NonNull TextView textFourth,
            @NonNull LottieAnimationView lottieSecond, @NonNull ConstraintLayout layoutSecond,
            @NonNull TextView textFifth, @NonNull TextView textSixth,
            @NonNull LottieAnimationView lottieThird, @NonNull ConstraintLayout layoutThird,
            @NonNull LinearLayout container, @NonNull TextView textSeventh, @NonNull View dividerTop,
            @NonNull View dividerBottom) {
        this.rootView = rootView;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.lottieFirst = lottieFirst;
        this.layoutFirst = layoutFirst;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.lottieSecond = lottieSecond;
        this.layoutSecond = layoutSecond;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.lottieThird = lottieThird;
        this.layoutThird = layoutThird;
        this.container = container;
        this.textSeventh = textSeventh;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LottieStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is created detached, with parent used only for layout params, and is attached
        // on the next line if requested. With attachToParent true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.lottie_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LottieStatusBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The lookups run in this order, and the first id that returns null is the one
            // reported. For example, if both label_first and divider_bottom are absent, the
            // message names label_first.
            id = R.id.label_first;
            TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }

            id = R.id.label_second;
            TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }

            id = R.id.lottie_first;
            // The generic lookup casts at this assignment, so a view of another class under
            // lottie_first throws ClassCastException rather than reaching the missing-view path.
            LottieAnimationView lottieFirst = ViewBindings.findChildViewById(rootView, id);
            if (lottieFirst == null) {
                break missingId;
            }

            id = R.id.layout_first;
            ConstraintLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
            if (layoutFirst == null) {
                break missingId;
            }

            id = R.id.text_third;
            TextView textThird = ViewBindings.findChildViewById(rootView, id);
            if (textThird == null) {
                break missingId;
            }

            id = R.id.text_fourth;
            TextView textFourth = ViewBindings.findChildViewById(rootView, id);
            if (textFourth == null) {
                break missingId;
            }

            id = R.id.lottie_second;
            LottieAnimationView lottieSecond = ViewBindings.findChildViewById(rootView, id);
            if (lottieSecond == null) {
                break missingId;
            }

            // Several ids here end in a digit (layout_second2, text_fifth2, text_sixth2,
            // layout_third2) while their fields do not. It is the id that has to match the layout.
            id = R.id.layout_second2;
            ConstraintLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
            if (layoutSecond == null) {
                break missingId;
            }

            id = R.id.text_fifth2;
            TextView textFifth = ViewBindings.findChildViewById(rootView, id);
            if (textFifth == null) {
                break missingId;
            }

            id = R.id.text_sixth2;
            TextView textSixth = ViewBindings.findChildViewById(rootView, id);
            if (textSixth == null) {
                break missingId;
            }

            id = R.id.lottie_third;
            LottieAnimationView lottieThird = ViewBindings.findChildViewById(rootView, id);
            if (lottieThird == null) {
                break missingId;
            }

            id = R.id.layout_third2;
            ConstraintLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
            if (layoutThird == null) {
                break missingId;
            }

            id = R.id.container3;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.text_seventh;
            TextView textSeventh = ViewBindings.findChildViewById(rootView, id);
            if (textSeventh == null) {
                break missingId;
            }

            id = R.id.divider_top;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.divider_bottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeeded; the root cast happens here.
            return new LottieStatusBinding((LinearLayout) rootView, labelFirst, labelSecond,
                lottieFirst, layoutFirst, textThird, textFourth, lottieSecond, layoutSecond,
                textFifth, textSixth, lottieThird, layoutThird, container, textSeventh, dividerTop,
                dividerBottom);
        }
        // id still holds the value set just before the failed lookup, which is how the message
        // names the right view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
