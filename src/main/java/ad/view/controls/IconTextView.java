/*
 * Builds an icon with a label to its right and places itself as a fixed-height, bottom-anchored
 * control, either left of an anchor view or at the parent's bottom-right corner. First,
 * layoutViews or layoutViewsWithAnchor adds the children; only the second stores the anchor id
 * that attachLeftOfAnchor uses. Then attachLeftOfAnchor or layoutBottomRight sets this view's
 * layout params, background and padding. The label is shown only in landscape, and
 * updateLabelVisibility reads the current orientation each time it is called.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;

public class IconTextView extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;

    /**
     * Read by attachLeftOfAnchor; stays 0 unless layoutViewsWithAnchor has set it.
     */
    private int anchorId = 0;
    
    /**
     * One id is generated when the class loads and is shared by every instance. That is enough,
     * because the RIGHT_OF rule only resolves ids among this layout's own children.
     */
    private static final int iconId = jp.co.weltalin.android.videoads.util.IdGenerator.generateId();

    public IconTextView(Context context) {
        super(context);
        
        iconView = new ImageView(context);
        labelView = new TextView(context);
    }

    /**
     * Builds the same children as layoutViewsWithAnchor but leaves anchorId unchanged, so a later
     * attachLeftOfAnchor would use 0 or an earlier id.
     */
    public void layoutViews() {
        iconView.setId(iconId);
        iconView.setImageResource(R.drawable.o);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);
        int width = (int) getResources().getDimension(R.dimen.m0);
        int height = (int) getResources().getDimension(R.dimen.i0);
        LayoutParams attachPlayIconViewLp = new LayoutParams(width, height);
        attachPlayIconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);

        iconView.setLayoutParams(attachPlayIconViewLp);
        // Each call adds the same icon and label views, so each instance runs one of the two
        // layout methods only once.
        this.addView(iconView);

        labelView.setText(getResources().getString(R.string.n));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h0));
        labelView.setTextColor(getResources().getColor(R.color.m));
        LayoutParams attachPlayTxtViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is placed right of the icon through the shared static id, with a left margin
        // between them.
        attachPlayTxtViewLp.addRule(RelativeLayout.RIGHT_OF, iconId);
        attachPlayTxtViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        attachPlayTxtViewLp.setMargins((int) getResources().getDimension(R.dimen.l0), 0, 0, 0);

        labelView.setLayoutParams(attachPlayTxtViewLp);
        this.addView(labelView);
        // Applies the orientation at once, so a view built in portrait starts with its label GONE.
        updateLabelVisibility();
    }
    
    public void layoutViewsWithAnchor(int anchorId){
        this.anchorId = anchorId;
        
        iconView.setId(iconId);
        iconView.setImageResource(R.drawable.o);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);
        int width = (int) getResources().getDimension(R.dimen.m0);
        int height = (int) getResources().getDimension(R.dimen.i0);
        LayoutParams attachPlayIconViewLp = new LayoutParams(width, height);
        attachPlayIconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);

        iconView.setLayoutParams(attachPlayIconViewLp);
        this.addView(iconView);

        labelView.setText(getResources().getString(R.string.n));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h0));
        labelView.setTextColor(getResources().getColor(R.color.m));
        LayoutParams attachPlayTxtViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        attachPlayTxtViewLp.addRule(RelativeLayout.RIGHT_OF, iconId);
        attachPlayTxtViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        attachPlayTxtViewLp.setMargins((int) getResources().getDimension(R.dimen.l0), 0, 0, 0);

        labelView.setLayoutParams(attachPlayTxtViewLp);
        this.addView(labelView);
        updateLabelVisibility();
    }

    public void attachLeftOfAnchor() {
        int height = (int) getResources().getDimension(R.dimen.Z);
        LayoutParams bLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // LEFT_OF resolves only against a sibling in the same RelativeLayout parent, so the anchor
        // must share this view's parent.
        bLp.addRule(RelativeLayout.LEFT_OF, anchorId);
        bLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Height is fixed while width wraps the icon and label; the bottom margin lifts the
        // control off the parent's bottom edge.
        bLp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.a0));

        this.setLayoutParams(bLp);
        this.setBackground(jp.co.weltalin.android.videoads.util.IdGenerator.getDrawable(this.getContext(), R.drawable.J));
        this.setPadding((int) getResources().getDimension(R.dimen.j0), 0, (int) getResources().getDimension(R.dimen.k0), 0);
    }

    public void layoutBottomRight() {
        int height = (int) getResources().getDimension(R.dimen.Z);
        LayoutParams bLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Uses the same height, padding and bottom margin as attachLeftOfAnchor, but is pinned to
        // the right edge with a right margin and a different background.
        bLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bLp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.I), (int) getResources().getDimension(R.dimen.a0));

        this.setLayoutParams(bLp);
        this.setBackground(jp.co.weltalin.android.videoads.util.IdGenerator.getDrawable(this.getContext(), R.drawable.B));
        this.setPadding((int) getResources().getDimension(R.dimen.j0), 0, (int) getResources().getDimension(R.dimen.k0), 0);
    }
    
    public void setUiJsonData(UiData data) {
    }

    public void updateLabelVisibility() {
        if (labelView == null) return;

        // Reads the current configuration, so calling it again after a rotation updates the label:
        // VISIBLE in landscape, GONE for portrait or any other orientation value.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }
}
