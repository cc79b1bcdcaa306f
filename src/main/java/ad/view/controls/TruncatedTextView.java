/*
 * Builds a row of an icon and a single-line label that is cut off with an ellipsis at a maximum
 * width. The icon image depends on whether the given text equals either of two string resources.
 * setupWithText clears and re-adds both children, so it can be called again to change the text.
 * The children are non-clickable, so the container takes the listener and their pressed states.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class TruncatedTextView extends RelativeLayout {
	private ImageView iconView = new ImageView(this.getContext());
	private TextView labelView = new TextView(this.getContext());
	
	private Resources resources;
	private int iconId;
	
	public TruncatedTextView(Context context) {
		super(context);
		resources = this.getResources();
	}
	
	public void setupWithText( OnClickListener clickListener, String text ){
		// Clearing first allows repeated calls, because the same icon and label views are added
		// back each time.
		this.removeAllViews();
		
		iconView.setLayoutParams( LayoutParamsHelper.newWrapParams() );
		// A match with either resource string picks one image; any other text, including null,
		// picks the other.
		if(resources.getText(R.string.m).toString().equals(text) || resources.getText(R.string.l).toString().equals(text)){
			iconView.setImageResource(R.drawable.s);
		}else{
			iconView.setImageResource(R.drawable.e);
		}
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setAdjustViewBounds(true);
		int dimen = (int) resources.getDimension(R.dimen.L);
		LayoutParams lmgLp = new LayoutParams(dimen, dimen);
		lmgLp.addRule(RelativeLayout.CENTER_VERTICAL);
		iconView.setLayoutParams(lmgLp);
		// A fresh id is generated on each call, and the label's RIGHT_OF rule below refers to it.
		iconId = IdGenerator.generateId();
		iconView.setId(iconId);
		iconView.setClickable(false);
		this.addView(iconView);
		
		LayoutParams txtLp = LayoutParamsHelper.newWrapParams();
		txtLp.addRule(RelativeLayout.RIGHT_OF, iconId);
		txtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		txtLp.setMargins((int) resources.getDimension(R.dimen.N), 0, 0, 0);
		labelView.setLayoutParams( txtLp );
		labelView.setMaxWidth( (int) resources.getDimension(R.dimen.O) );
		labelView.setText(text);
		labelView.setTextColor( resources.getColorStateList(R.color.l) );
		// A plain number passed to setTextSize is read as scaled pixels (sp).
		labelView.setTextSize(resources.getInteger(R.integer.d));
		labelView.setSingleLine();
		// Together with the maximum width above, this ends text that does not fit on one line with
		// an ellipsis.
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setClickable(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			labelView.setFallbackLineSpacing(false);
		}
		this.addView(labelView);
		
		// Lets the label's color state list follow presses anywhere on the row.
		this.setAddStatesFromChildren(true);
		this.setOnClickListener(clickListener);
	}
	
	public void setUiJsonData(UiData data) {
		reset();
	}
	
	public void reset(){}
}
