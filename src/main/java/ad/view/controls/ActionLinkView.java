/*
 * Builds a clickable row of an icon with a single-line label to its right, and lets callers turn
 * its click handling off and back on. setupContent must run first. It clears and re-adds both
 * children and gives them generated ids. It also stores the listener that enableClick later
 * restores. disableClick and enableClick only swap the listener on the container, while both
 * children are set non-clickable so the container receives the touches.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class ActionLinkView extends RelativeLayout {
	/**
	 * Stored by setupContent so that enableClick can reattach it after disableClick; until
	 * setupContent runs it is null, so enableClick leaves the row without a listener.
	 */
	private View.OnClickListener clickListener = null;
	
	private ImageView iconView = new ImageView(this.getContext());
	private TextView labelView = new TextView(this.getContext());
	
	private Resources resources;
	private int iconId, labelId;
	
	public ActionLinkView(Context context) {
		super(context);
		resources = this.getResources();
	}
	
	public void disableClick(){
		this.setOnClickListener(null);
	}
	
	public void enableClick(){
		this.setOnClickListener(clickListener);
	}
	
	public void setupContent( OnClickListener clickListener ){
		// Clearing first lets setupContent run again on the same instance, because a view that
		// already has a parent cannot be added again.
		this.removeAllViews();
		
		iconView.setImageResource(R.drawable.E);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setAdjustViewBounds(true);
		int dimen = (int) resources.getDimension(R.dimen.K);
		LayoutParams lmgLp = new LayoutParams(dimen, dimen);
		lmgLp.addRule(RelativeLayout.CENTER_VERTICAL);
		iconView.setLayoutParams(lmgLp);
		iconId = IdGenerator.generateId();
		iconView.setId(iconId);
		iconView.setClickable(false);
		this.addView(iconView);
		
		LayoutParams txtLp = LayoutParamsHelper.newWrapParams();
		// The label is placed by the icon's generated id, so the icon must carry that id before
		// layout resolves this rule.
		txtLp.addRule(RelativeLayout.RIGHT_OF, iconId);
		txtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		txtLp.setMargins((int) resources.getDimension(R.dimen.P), 0, 0, 0);
		labelView.setLayoutParams(txtLp);
		labelView.setMaxWidth( (int) resources.getDimension(R.dimen.O) );
		labelView.setText(R.string.j);
		labelView.setTextColor( resources.getColorStateList(R.color.l) );
		// A plain number passed to setTextSize is read as scaled pixels (sp).
		labelView.setTextSize(resources.getInteger(R.integer.e));
		labelView.setSingleLine();
		labelView.setGravity( Gravity.CENTER );
		labelId = IdGenerator.generateId();
		labelView.setId(labelId);
		labelView.setClickable(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			labelView.setFallbackLineSpacing(false);
		}
		this.addView(labelView);
		
		// Because the children are non-clickable and the container takes their states, the label's
		// color state list follows presses anywhere on the row.
		this.setAddStatesFromChildren(true);
		this.setOnClickListener(clickListener);
		this.clickListener = clickListener;
	}
	
	public void setUiJsonData(UiData data) {
		reset();
	}
	
	public void reset(){}
}
