/*
 * Fills its parent and, during measuring, derives one side from the other using the ratio a
 * VideoSize reports; if none was set, it uses a new default one. In fullscreen with a ratio of
 * exactly 16:9 it measures like a plain RelativeLayout. Otherwise it fixes the height from the
 * width, unless the ratio is 16:9 or the fullscreen orientation is portrait; in those cases it
 * fixes the width from the height.
 */
package ad.view.controls;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.util.VideoSize;

/**
 * A RelativeLayout with aspect ratio keeping feature.
 */
public class AspectRatioLayout extends RelativeLayout {
    private Context appContext;

    /**
     * Only compared with SCREEN_ORIENTATION_PORTRAIT in onMeasure; every other value, including
     * this default, counts as not portrait.
     */
    private int fullscreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    
    private VideoSize sizeCalculator = null;
    /**
     * Boxed, which is why onMeasure checks it for null before unboxing; the constructors always
     * set it from a primitive.
     */
    private Boolean fullscreen = false;

    public AspectRatioLayout(Context context) {
        this(context, false);
    }

    public AspectRatioLayout(Context context, boolean fullscreen) {
        super(context);
        this.appContext = context;
        
        this.fullscreen = fullscreen;
        
        RelativeLayout.LayoutParams play = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fullscreen pins the layout to the top of its parent; otherwise it is centered in the
        // parent.
        if(fullscreen){
            play.addRule( RelativeLayout.ALIGN_PARENT_TOP );
        }else{
            play.addRule( RelativeLayout.CENTER_IN_PARENT );
        }
        this.setLayoutParams( play );
    }

    public void setSizeCalculator(VideoSize calc){
        this.sizeCalculator = calc;
    }

    /**
     * Override onMeasure so that the size keeps the ratio given by the size calculator.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(sizeCalculator==null){
            sizeCalculator = new VideoSize();
        }

        // 1.7777777777777777 is 16:9
        if(fullscreen!=null && fullscreen && sizeCalculator.getRatio(false)==1.7777777777777777){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        // Width-driven case: with getRatio(false) of 0.75 and a 1080 px wide spec, the height spec
        // becomes EXACTLY 810 px.
        if (sizeCalculator.getRatio(false)!=1.7777777777777777 && ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != fullscreenOrientation) {
            double ratio = sizeCalculator.getRatio(false);

            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(  (int)(width * ratio), MeasureSpec.EXACTLY);
        } else {
            // Height-driven case, also reached for any ratio when the orientation is portrait:
            // with getRatio(true) of 1.5 and a 1000 px tall spec, the width spec becomes EXACTLY
            // 1500 px.
            double ratio = sizeCalculator.getRatio(true);

            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The int cast truncates, so a fractional product such as 607.5 becomes 607.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(  (int)(height * ratio), MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFullscreenOrientationType(int fullscreenOrientation) {
        this.fullscreenOrientation = fullscreenOrientation;
    }

}
