/*
 * Shows an icon in a tinted strip. When clicked, the strip slides to reveal a text label, holds
 * for a while, slides back and hides the label again. setupViews builds the nested layouts and
 * registers a layout listener that measures the label's width and then hides the label; onClick
 * uses that width to work out how far the strip starts off to the side. The reveal is a chain of
 * three animations joined through their listeners: a 300 ms slide in, a 2000 ms hold and a 300 ms
 * slide out. After the slide out the view becomes clickable again. attachLeftOfAnchor or
 * attachStandalone sets this view's layout params and registers the click handler.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import jp.co.weltalin.android.videoads.R;

public class ExpandableSkipView extends RelativeLayout implements View.OnClickListener {
    private Resources resources;

    private LinearLayout contentLayout;
    private LinearLayout labelLayout;
    private ImageView iconView;
    private TextView labelView;
    /**
     * Measured width of the label, written by the layout listener; it stays 0 until a layout pass
     * reports a nonzero width.
     */
    private int anchorWidth = 0;
    /**
     * Slide offset as a fraction of the strip's own width. It is computed on a click and reused by
     * both the slide in and the slide out.
     */
    private float slideRatio = 0;

    private int anchorId = 0;
    /**
     * Decides whether the strip gets side padding on the left only or on both sides, which also
     * changes the slide ratio computed in onClick.
     */
    private boolean leftAligned = true;

    public ExpandableSkipView(Context context) {
        super(context);
        resources = context.getResources();

        contentLayout = new LinearLayout(context);
        labelLayout = new LinearLayout(context);
        iconView = new ImageView(context);
        labelView = new TextView(context);
    }

    public void setupWithAnchor(int anchorId) {
        // Anchored setup always uses the left-aligned padding.
        setupViews(anchorId, true);
    }

    public void setupViews(int anchorId, boolean leftAligned) {
        this.anchorId = anchorId;
        this.leftAligned = leftAligned;

        // Content
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A starting floor for the strip height, which the layout listener may raise to the
        // label's height.
        int minHeight = (int) resources.getDimension(R.dimen.L0);
        contentLayout.setMinimumHeight(minHeight);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(contentLayout, contentParams);

        // Label
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        int sidePadding = (int) resources.getDimension(R.dimen.O0);
        // Left-aligned strips pad only the left side; otherwise both sides get the same padding,
        // which is why onClick counts it twice.
        if (leftAligned) {
            labelLayout.setPadding(sidePadding, 0, 0, 0);
        } else {
            labelLayout.setPadding(sidePadding, 0, sidePadding, 0);
        }
        labelLayout.setBackgroundColor(resources.getColor(R.color.k));
        contentLayout.addView(labelLayout, labelLayoutParams);

        // Icon
        int width = (int) resources.getDimension(R.dimen.N0);
        int height = (int) resources.getDimension(R.dimen.M0);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, height);
        iconView.setImageResource(R.drawable.p);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);
        // The icon goes in before the text, so in the horizontal layout the text appears to the
        // icon's right.
        labelLayout.addView(iconView, iconParams);

        // Text
        labelView.setText( resources.getString(R.string.o) );
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.Q0));
        labelView.setTextColor(Color.WHITE);
        int leftPadding = (int) resources.getDimension(R.dimen.P0);
        labelView.setPadding(leftPadding, 0, 0, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            labelView.setFallbackLineSpacing(false);
        }
        labelLayout.addView(labelView, labelParams);

        // Measures the label once it is laid out, then hides it until clicked
        labelView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){
                labelView.setVisibility(View.VISIBLE);
                anchorWidth = labelView.getWidth();
                // Keeps the strip at least as tall as the label, so hiding the label does not drop
                // the strip below that height.
                if (contentLayout.getMinimumHeight() < labelView.getHeight()) {
                    contentLayout.setMinimumHeight(labelView.getHeight());
                }
                // Unregisters only after a nonzero width is read, so the listener keeps measuring
                // on later passes while the width is still 0.
                if (anchorWidth > 0) {
                    labelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Every pass leaves the label GONE, which is the state onClick requires before
                // starting a reveal.
                labelView.setVisibility(View.GONE);
            }
        });
    }

    public void attachLeftOfAnchor() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sits to the left of the anchor sibling and on its parent's bottom edge.
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.anchorId);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOnClickListener(this);
    }

    public void attachStandalone() {
        // No position rules are added, so placement is left to the parent's defaults.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks while the label is VISIBLE, that is during the slide in and the hold, are
        // ignored.
        if (labelView.getVisibility() == View.GONE) {
            // Recomputed on any click while it is still 0, for example when the label had not yet
            // been measured.
            if (this.slideRatio == 0) {
                // Share of the strip width taken by the label text
                int sidePadding = (int) resources.getDimension(R.dimen.O0);
                // The strip width not taken by the label: the icon width plus the side padding
                // once when left-aligned, twice otherwise.
                int delta = leftAligned ? iconView.getWidth() + sidePadding : iconView.getWidth() + sidePadding * 2;
                // Example: label 120 px, icon 40 px, padding 20 px, left-aligned: delta is 60 and
                // the ratio is 120/180 ≈ 0.667. The strip therefore starts shifted right by 120
                // px, the space the label adds, and slides back to 0.
                this.slideRatio = anchorWidth / (float)(anchorWidth + delta);
            }

            Animation slideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, slideRatio,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0
            );
            slideAnimation.setDuration(300);
            slideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            slideAnimation.setAnimationListener(expandListener);
            // setAnimation starts the animation with the next draw, which follows making the label
            // visible just below.
            labelLayout.setAnimation(slideAnimation);
            labelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // If the view is detached while the label shows, the chain is restarted from the 2000 ms
        // hold so the slide out and hide steps are attached again.
        if (labelView.getVisibility() == View.VISIBLE) {
            Animation closeAnimation = new TranslateAnimation(0, 0, 0, 0);
            closeAnimation.setDuration(2000);
            closeAnimation.setAnimationListener(collapseListener);
            labelLayout.setAnimation(closeAnimation);
        }
    }

    // Keeps the label shown for a while before it slides back
    private final Animation.AnimationListener expandListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // A zero-distance translation serves only as a 2000 ms timer; when it ends,
            // collapseListener starts the slide out.
            Animation cAnimation = new TranslateAnimation(0, 0, 0, 0);
            cAnimation.setDuration(2000);
            cAnimation.setAnimationListener(collapseListener);
            labelLayout.setAnimation(cAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private final Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Mirrors the slide in, moving from 0 back to the stored slideRatio of the strip
            // width.
            Animation closeAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, slideRatio,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0
            );
            closeAnimation.setDuration(300);
            closeAnimation.setInterpolator(new FastOutSlowInInterpolator());
            // Chains to the last step, which hides the label when this slide finishes.
            closeAnimation.setAnimationListener(hideListener);
            labelLayout.setAnimation(closeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private final Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            labelView.setVisibility(View.GONE);
            // Focus and clicks are switched off when the slide out starts and restored here, so no
            // click arrives in the middle of the collapse.
            ExpandableSkipView.this.setFocusable(true);
            ExpandableSkipView.this.setClickable(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            ExpandableSkipView.this.setFocusable(false);
            ExpandableSkipView.this.setClickable(false);
        }
    };

    public void setUiJsonData(UiData data) {
    }
}
