/*
 * Shows a clickable icon image centered in a square container pinned to the top-left of a
 * RelativeLayout parent. setupIcon builds the image and puts the click listener on the container,
 * and layoutIcon, also reached through setUiJsonData, sizes the square from R.dimen.o.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

public class AdIconLayout extends RelativeLayout {

    ImageView icon;

    public AdIconLayout(Context context) {
        super(context);
    }

    public void setupIcon(final OnClickListener onClickListener) {
        icon = new ImageView(getContext());
        icon.setLayoutParams(LayoutParamsHelper.newWrapParams());
        icon.setImageResource(R.drawable.i);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER with adjusted bounds keeps the image's aspect ratio while fitting it inside
        // the square.
        icon.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(iconLayoutParams);
        setOnClickListener(onClickListener);
        addView(icon);
    }

    public void layoutIcon(){
        int circleSize = (int) getResources().getDimension(R.dimen.o);
        // Both sides use one dimension, so the container is square; AdImageTextLayout.layoutTop
        // adds this same value to its top padding.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0,0,0,0);
        setLayoutParams(layoutParams);
    }

    public void setUiJsonData(UiData uiJsonData) {
        this.layoutIcon();
    }
}
