package ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * An image of a native ad.
 */
@Deprecated
public abstract class NativeAdImage {

    /**
     * Gets a drawable for this image.
     */
    @NonNull
    public abstract Drawable getDrawable();

    /**
     * Gets a Uri for this image.
     */
    @NonNull
    public abstract Uri getUri();

    /**
     * Gets the scale of this image.
     */
    public abstract double getScale();

    /**
     * Gets the width of this image; returns {@code -1} unless overridden.
     */
    public int getWidth() {
        // A negative size cannot be a real pixel count, so callers must check for -1 before using
        // it.
        return -1;
    }

    /**
     * Gets the height of this image; returns {@code -1} unless overridden.
     */
    public int getHeight() {
        // Same -1 rule as getWidth.
        return -1;
    }
}
