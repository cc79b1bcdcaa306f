/*
 * Builds the action button used by AdCaptionLayout: a fixed-width label with an image stretched
 * over it, on the R.drawable.h background. Its placement methods give it
 * LinearLayout.LayoutParams, so it expects a LinearLayout parent. setupButton must come first,
 * because the label stays null until then and applyTextStyle would throw a NullPointerException.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class AdTextButtonLayout extends RelativeLayout {
    private TextView label = null;
    private Resources resources = null;
    private ImageView iconView = null;

    public AdTextButtonLayout(Context context) {
        super(context);
        resources = getResources();
    }

    public void setupButton(final OnClickListener onClickListener, String actionText) {

        label = new TextView(getContext());
        label.setTextColor(resources.getColor(R.color.c));
        label.setText(actionText);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(resources.getInteger(R.integer.c));

        // The listener sits on the whole layout, so taps on the overlaid image or the padding
        // reach it too.
        this.setOnClickListener(onClickListener);
        // Equal maximum and minimum widths pin the label to R.dimen.B pixels whatever the text
        // length.
        label.setMaxWidth((int) resources.getDimension(R.dimen.B));
        label.setMinWidth((int) resources.getDimension(R.dimen.B));
        final int horizontalPadding = (int) getResources().getDimension(R.dimen.C);
        final int verticalPadding = (int) getResources().getDimension(R.dimen.D);
        label.setPadding( horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        int labelId = IdGenerator.generateId();
        label.setId(labelId);
        addView(label);

        iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The four alignment rules stretch the image over the label's exact bounds, and duplicated
        // parent state lets it show the pressed state.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, labelId);
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(R.drawable.f);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView);

        Drawable buttonBgDrawable = IdGenerator.getDrawable(getContext(), R.drawable.h);
        setBackground(buttonBgDrawable);
    }

    public void applyTextStyle() {
        final int hp = (int)getResources().getDimension(R.dimen.m);
        final int vp = (int)getResources().getDimension(R.dimen.n);
        label.setPadding(hp, vp, hp, vp);
        label.setTextSize(getResources().getInteger(R.integer.a));
        // Restyles the label with R.dimen.m/n padding and the R.integer.a size, read as sp, and
        // resets the button to wrap its content.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void layoutWrapContent() {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignores its argument and only resets the layout params.
     */
    public void setUiJsonData(UiData uiJsonData) {
        this.layoutWrapContent();
    }
}
