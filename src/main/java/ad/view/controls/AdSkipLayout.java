/*
 * Builds a tappable label with an image laid over it; the label has a fixed width. Unlike the
 * other button layouts, both children are created in the constructor, and the background drawable
 * goes on the label rather than the layout. setupButton must run before either placement method.
 * applyTextStyle also swaps in the R.dimen.m/n padding and R.integer.a size and offsets through
 * the layout's own padding. layoutBottomRightMargin offsets through margins instead.
 */
package ad.view.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class AdSkipLayout extends RelativeLayout {
    private TextView label;
    private ImageView iconView;

    public AdSkipLayout(Context context) {
        super(context);
        label = new TextView(context);
        iconView = new ImageView(context);
    }

    public void setupButton(final OnClickListener onClickListener, String actionText) {
        label.setTextColor(getResources().getColor(R.color.c));
        label.setText(actionText);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(getResources().getInteger(R.integer.c));

        this.setOnClickListener(onClickListener);

        // Equal maximum and minimum widths fix the label at R.dimen.B pixels, and longer text
        // wraps because the label is not single-line.
        label.setMaxWidth((int) getResources().getDimension(R.dimen.B));
        label.setMinWidth((int) getResources().getDimension(R.dimen.B));
        final int horizontalPadding = (int) getResources().getDimension(R.dimen.C);
        final int verticalPadding = (int) getResources().getDimension(R.dimen.D);
        label.setPadding( horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // The label and icon are the constructor's single instances, so a second setupButton call
        // fails when adding children that already have this parent.
        int labelId = IdGenerator.generateId();
        label.setId(labelId);
        addView(label);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, labelId);
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(R.drawable.f);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView);

        Drawable buttonBgDrawable = IdGenerator.getDrawable(this.getContext(), R.drawable.h);
        label.setBackground(buttonBgDrawable);
    }

    public void applyTextStyle() {
        final int hp = (int)getResources().getDimension(R.dimen.m);
        final int vp = (int)getResources().getDimension(R.dimen.n);
        label.setPadding(hp, vp, hp, vp);
        label.setTextSize(getResources().getInteger(R.integer.a));
        RelativeLayout.LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
        final int offsetRightMargin = (int) getResources().getDimension(R.dimen.a1);
        // The offset is padding on this layout, not a margin, so the padded area still belongs to
        // the view and takes its taps. R.dimen.a1 and Q are the same values used by
        // AdCaptionLayout's right margin and padding.
        setPadding(0,0,offsetRightMargin, (int)getResources().getDimension(R.dimen.Q));
    }

    public void layoutBottomRightMargin() {
        final int offsetRightMargin = (int) getResources().getDimension(R.dimen.y);
        final int offsetBottomMargin = (int) getResources().getDimension(R.dimen.x);

        RelativeLayout.LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, offsetRightMargin, offsetBottomMargin);
        setLayoutParams(layoutParams);
    }

    /**
     * Does nothing, so placement comes only from applyTextStyle or layoutBottomRightMargin.
     */
    public void setUiJsonData(UiData uiJsonData) {
    }
}
