/*
 * A frame layout that keeps the last media content and image scale type passed to its setters,
 * with each call replacing the previous value.
 */
package ads.nativead;

import com.google.android.gms.ads.MediaContent;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

@Deprecated
public class MediaView extends FrameLayout {

    /**
     * Latest value from setMediaContent; null until that setter has run.
     */
    private MediaContent mediaContent;
    /**
     * Latest value from setImageScaleType; null until that setter has run.
     */
    private ImageView.ScaleType scaleType;

    public MediaView(@NonNull Context context) {
        super(context);
    }

    /**
     * Set the {@link ImageView.ScaleType}.
     */
    public void setImageScaleType(@NonNull ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Set the {@link MediaContent}.
     */
    public void setMediaContent(@NonNull MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
