/*
 * LinearLayout that reports orientation changes to at most one listener, passing true for portrait
 * and false for landscape.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithListener extends LinearLayout {

    private OrientationListener rotateListener;

    public LinearLayoutWithListener(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void clearRotateListener() {
        rotateListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no listener set, only the default configuration handling runs.
        if (rotateListener == null) {
            return;
        }
        // Orientation values other than landscape and portrait, such as undefined, are not
        // forwarded.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                rotateListener.onOrientationChanged(false);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                rotateListener.onOrientationChanged(true);
                break;
        }
    }

    /**
     * Replaces any earlier listener; clearRotateListener sets it back to null.
     */
    public void setRotateListener(OrientationListener listener) {
        this.rotateListener = listener;
    }

    @FunctionalInterface
    public interface OrientationListener {
        void onOrientationChanged(boolean portrait);
    }
}
