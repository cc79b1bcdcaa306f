/*
 * A centered square button whose icon shows one of two images according to the playing flag, with
 * click handling that can be turned off and restored. setupIcon adds the icon and stores the
 * listener that enableClick reattaches. setIsPlaying updates the flag and then the image.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

public class PlayPauseView extends RelativeLayout {
	/**
	 * Starts true, but no image is set until setIsPlaying runs, because setupIcon never calls
	 * updateIcon.
	 */
	private boolean playing = true;
	/**
	 * Null until setupIcon stores it, so enableClick before then leaves the button with no
	 * listener.
	 */
	private OnClickListener clickListener = null;
	
	private ImageView iconView;

	public PlayPauseView(Context context) {
		super(context);
		iconView = new ImageView(this.getContext());
	}

	private void updateIcon() {
		if (playing) {
			iconView.setImageResource(R.drawable.C);
		} else {
			iconView.setImageResource(R.drawable.D);
		}
	}
	
	public void disableClick(){
		this.setOnClickListener(null);
	}
	
	public void enableClick(){
		this.setOnClickListener(clickListener);
	}

	public void setupIcon( OnClickListener clickListener ) {
		iconView.setLayoutParams(LayoutParamsHelper.newWrapParams());
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setAdjustViewBounds(true);
		
		// Reuses the params just set to add centering; the cast needs the helper to return
		// RelativeLayout params.
		LayoutParams iLp = (LayoutParams) iconView.getLayoutParams();
		iLp.addRule( RelativeLayout.CENTER_IN_PARENT );
		iconView.setLayoutParams(iLp);
		
		this.addView(iconView);
		this.setOnClickListener(clickListener);
		this.clickListener = clickListener;
	}
	
	public void layoutCentered() {
		int bSize = (int) getResources().getDimension(R.dimen.J);
		LayoutParams bLp = new LayoutParams(bSize, bSize);
		bLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bLp.setMargins(0, 0, 0, 0);

		this.setLayoutParams(bLp);
	}
	
	public boolean getIsPlaying(){
	    return playing;
	}
	
	public void setIsPlaying(final boolean isPlaying){
		playing = isPlaying;
		updateIcon();
	}

	public void setUiJsonData(UiData data) {
		layoutCentered();
	}
}
