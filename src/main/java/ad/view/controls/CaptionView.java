/*
 * Shows one padded caption label. Once attachRightOfAnchor runs, the view places itself at its
 * parent's right edge, just above the view whose id was passed to setupLabel. Call setupLabel
 * first, because attachRightOfAnchor reads the anchor id it stores.
 */
package ad.view.controls;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

/**
 * Controls view for the caption text.
 */
public class CaptionView extends RelativeLayout {
    private Context context;

    /**
     * Read by attachRightOfAnchor for the ABOVE rule; stays 0 until setupLabel sets it.
     */
    private int anchorId = 0;
    private TextView labelView;

    public CaptionView(Context context){
        super(context);
        this.context = context;
        labelView = new TextView(this.context);
    }

    public void setupLabel(int anchorId){
        this.anchorId = anchorId;
        labelView.setText( getResources().getString(R.string.o) );
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g0));
        labelView.setTextColor(getResources().getColor(R.color.m));
        int pt = (int) getResources().getDimension(R.dimen.f0);
        int pr = (int) getResources().getDimension(R.dimen.e0);
        // One value pads left and right, another pads top and bottom, so the text stays centered
        // inside the background.
        labelView.setPadding(pr, pt, pr, pt);
        // Call setupLabel once per instance: the label is added here, and a view cannot be added
        // to a parent twice.
        this.addView(labelView);
    }

    public void attachRightOfAnchor(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ABOVE only resolves against a sibling in the same RelativeLayout, so the anchor must
        // share this view's parent.
        layoutParams.addRule(RelativeLayout.ABOVE, this.anchorId);
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.d0), (int) getResources().getDimension(R.dimen.c0));
        this.setLayoutParams(layoutParams);
        this.setBackground(IdGenerator.getDrawable( context, R.drawable.K ));
    }

    public void setUiJsonData(UiData data) {
    }
}
