/*
 * Shows one centered icon that can switch between two images, and places itself as a square button
 * at its parent's bottom-right corner. setupIcon must run before showNormalIcon or
 * showPressedIcon, because it creates the image view they change. setUiJsonData only repeats the
 * bottom-right placement.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

public class PlayButtonView extends RelativeLayout {
    /**
     * Null until setupIcon runs; both icon switch methods depend on it.
     */
    ImageView iconView;

    public PlayButtonView(Context context) {
        super(context);
    }

    public void setupIcon(OnClickListener clickListener) {
        iconView = new ImageView(this.getContext());
        iconView.setLayoutParams(LayoutParamsHelper.newWrapParams());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);
        showNormalIcon();
        // Reuses the params set above to add centering; the cast needs the helper to return
        // RelativeLayout params.
        LayoutParams iLp = (LayoutParams) iconView.getLayoutParams();
        iLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(iLp);

        this.setOnClickListener(clickListener);
        this.addView(iconView);
    }

    public void showNormalIcon() {
        iconView.setImageResource(R.drawable.k);
    }

    public void showPressedIcon() {
        iconView.setImageResource(R.drawable.l);
    }

    public void layoutBottomRight() {
        int bSize = (int) getResources().getDimension(R.dimen.G);
        // One dimension gives both sides of the square; right and bottom margins keep it off the
        // corner edges.
        LayoutParams bLp = new LayoutParams(bSize, bSize);
        bLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bLp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.I), (int) getResources().getDimension(R.dimen.H));

        this.setLayoutParams(bLp);
        this.setBackground(jp.co.weltalin.android.videoads.util.IdGenerator.getDrawable(this.getContext(), R.drawable.B));
    }

    public void setUiJsonData(UiData data) {
        layoutBottomRight();
    }
}
