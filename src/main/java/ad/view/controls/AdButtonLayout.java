/*
 * Builds a button whose text label is covered by a same-sized image, with the click listener on
 * the layout itself, and can place it at the bottom-right of a RelativeLayout parent. Call
 * setupButton before any placement, since it creates both children. It differs from
 * AdButtonCompactLayout only in reading the text size from R.integer.b, using View-level minimum
 * sizes and offsetting by R.dimen.v and R.dimen.r.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class AdButtonLayout extends RelativeLayout {
    private TextView label;
    private Resources resources = null;
    private ImageView iconView = null;

    public AdButtonLayout(Context context) {
        super(context);
        resources = getResources();
    }

    public void setupButton(final OnClickListener onClickListener, String actionText) {

        label = new TextView(getContext());
        label.setTextColor(resources.getColor(R.color.c));
        label.setText(actionText);
        label.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) treats this integer as sp, so 16 gives 16sp text.
        label.setTextSize(resources.getInteger(R.integer.b));

        this.setOnClickListener(onClickListener);

        label.setSingleLine(true);
        // These set View's minimum size rather than TextView's setMinWidth/setMinHeight; both take
        // pixels truncated from the float dimension.
        label.setMinimumWidth((int) resources.getDimension(R.dimen.s));
        label.setMinimumHeight((int) resources.getDimension(R.dimen.w));
        final int horizontalPadding = (int) resources.getDimension(R.dimen.t);
        final int verticalPadding = (int) resources.getDimension(R.dimen.u);
        label.setPadding( horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // The id lets the icon's rules below align to this label; a new label and icon are added
        // on every call.
        int labelId = IdGenerator.generateId();
        label.setId(labelId);
        addView(label);

        iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With all four edges tied to the label, the image takes the label's exact box, and
        // duplicated parent state gives it the layout's pressed look.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, labelId);
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(R.drawable.f);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView);

        Drawable buttonBgDrawable = IdGenerator.getDrawable(getContext(), R.drawable.g);
        setBackground(buttonBgDrawable);
    }

    public void layoutBottomRight() {
        final int offsetRightMargin = (int) resources.getDimension(R.dimen.v);
        final int offsetBottomMargin = (int) resources.getDimension(R.dimen.r);

        // The right and bottom rules only work inside a RelativeLayout parent; the margins then
        // set how far the button sits from that corner.
        RelativeLayout.LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, offsetRightMargin, offsetBottomMargin);
        setLayoutParams(layoutParams);
    }

    public void setUiJsonData(UiData uiJsonData) {
        this.layoutBottomRight();
    }
}
