/*
 * Bar view with a transparent background, left padding and a minimum height taken from resources,
 * holding one casting icon of resource-defined size centered vertically.
 */
package videoads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;

@SuppressLint({"ViewConstructor"})
public class IconBarView extends RelativeLayout {
    public IconBarView(Context context) {
        super(context);
        Resources resources = context.getResources();
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
        // getDimension returns a float and the cast truncates it, so 48.7 px becomes 48.
        setMinimumHeight((int) context.getResources().getDimension(R.dimen.video_a_icon_bar_height));
        setBackgroundColor(resources.getColor(R.color.video_a_transparent_background));
        setPadding(resources.getDimensionPixelSize(R.dimen.video_a_25), 0, 0, 0);
        ImageView imageView = new ImageView(context);
        // The same truncation applies to the icon's width and height before they size its layout
        // params.
        int dimension = (int) context.getResources().getDimension(R.dimen.video_a_casting_icon_width);
        int dimension2 = (int) context.getResources().getDimension(R.dimen.video_a_casting_icon_height);
        LayoutParams layoutParams = new LayoutParams(dimension, dimension2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.play_icon_casting);
        addView(imageView);
    }
}
