/*
 * Bar view holding one vertically centered icon that follows a playing flag: it shows the pause
 * image while playing and the play image otherwise. setIsPlaying stores the flag and redraws the
 * icon. The constructor sets padding, minimum height and a transparent background from resources.
 */
package videoads.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

public class PlayPauseView extends RelativeLayout {
    protected final ImageView icon;
    protected boolean playing = true;

    public PlayPauseView(Context context) {
        super(context);
        Resources resources = context.getResources();
        // Width wraps the content, and the vertical size is given through the minimum height set
        // below.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        setPadding(resources.getDimensionPixelSize(R.dimen.video_a_25), 0, 0, 0);
        setLayoutParams(layoutParams);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.video_a_icon_bar_height));
        setBackgroundColor(resources.getColor(R.color.video_a_transparent_background));
        this.icon = new ImageView(context);
        this.icon.setImageResource(R.drawable.play);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(this.icon, layoutParams2);
    }

    /**
     * setIsPlaying calls this after each change, which keeps the image in step with the flag.
     */
    protected void updateIcon() {
        if (this.playing) {
            this.icon.setImageResource(R.drawable.pause);
        } else {
            this.icon.setImageResource(R.drawable.play);
        }
    }

    public boolean getIsPlaying() {
        return this.playing;
    }

    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        updateIcon();
    }
}
