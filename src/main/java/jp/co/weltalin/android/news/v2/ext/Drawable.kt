/*
 * Tints a drawable with one color drawn over its content, choosing the color filter API by the
 * running SDK level.
 */
package jp.co.weltalin.android.news.v2.ext

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorInt

/**
 * Both branches tint with SRC_ATOP. BlendModeColorFilter needs API 29.
 */
fun Drawable.tint(@ColorInt color: Int) {
    // Build() serves only as a receiver, because the check reads the static SDK_INT.
    if (Build().isQOrLater) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
    } else {
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
