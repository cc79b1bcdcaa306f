/*
 * Gives access to the application context and to shortcuts for reading resources, window size and
 * night mode through it. They exist as top-level functions for Kotlin and as static methods on
 * ContextUtils for Java. Every helper resolves appContext on each call. The object holds no state
 * and only forwards to the top-level functions.
 */
package app.context

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import feature.FeatureSwitch
import jp.co.weltalin.android.news.app.application.NewsApplication
import jp.co.weltalin.android.news.v2.ext.isEnabled
import jp.co.weltalin.android.news.v2.ext.isQOrLater
import jp.co.weltalin.android.news.v2.ext.isROrLater

/**
 * Resolved on every read; with no NewsApplication instance it falls back to a ContextWrapper with
 * a null base rather than returning null.
 */
val appContext: Context
    get() {
        val app: Context? = NewsApplication.getInstance()
        return app ?: ContextWrapper(null)
    }

fun getColorById(@ColorRes id: Int): Int =
    ContextCompat.getColor(appContext, id)

fun getDimensionById(@DimenRes id: Int): Float =
    appContext.resources.getDimension(id)

fun getWindowSize(): Point {
    val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // When isROrLater holds, the size comes from the current window metrics bounds; otherwise it
    // comes from the real size of the default display.
    return if (Build().isROrLater) {
        windowManager.currentWindowMetrics.let { Point(it.bounds.width(), it.bounds.height()) }
    } else {
        Point().apply {
            windowManager.defaultDisplay.getRealSize(this)
        }
    }
}

fun getIntegerById(@IntegerRes id: Int): Int =
    appContext.resources.getInteger(id)

fun getStringById(@StringRes id: Int): String =
    appContext.getString(id)

fun getStringArrayById(@ArrayRes id: Int): Array<String> =
    appContext.resources.getStringArray(id)

@JvmOverloads
fun isDarkModeEnabled(context: Context = appContext): Boolean =
    if (FeatureSwitch().isEnabled) {
        false
    } else if (Build().isQOrLater) {
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES counts, so NIGHT_NO and
        // NIGHT_UNDEFINED both give false.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }
    } else {
        false
    }

/**
 * Returns the tablet flag held by NewsApplication.
 */
fun isNewsFlagEnabled(): Boolean = NewsApplication.isTablet


/**
 * The helpers above under the name that their callers use, `ContextUtils.x()`, from Kotlin and Java.
 */
object ContextUtils {
    /**
     * The JvmName keeps this getter from compiling to getAppContext(), which would clash on the
     * JVM with the method of that name below.
     */
    @get:JvmName("appContextValue")
    val appContext: Context get() = app.context.appContext

    @JvmStatic fun getAppContext(): Context = app.context.appContext
    @JvmStatic fun getContext(): Context = app.context.appContext
    @JvmStatic fun getColorById(@ColorRes id: Int): Int = app.context.getColorById(id)
    @JvmStatic fun getDimensionById(@DimenRes id: Int): Float = app.context.getDimensionById(id)
    @JvmStatic fun getWindowSize(): Point = app.context.getWindowSize()
    @JvmStatic fun getIntegerById(@IntegerRes id: Int): Int = app.context.getIntegerById(id)
    @JvmStatic fun getStringById(@StringRes id: Int): String = app.context.getStringById(id)
    @JvmStatic fun getString(@StringRes id: Int): String = app.context.getStringById(id)
    @JvmStatic fun getStringArrayById(@ArrayRes id: Int): Array<String> = app.context.getStringArrayById(id)
    @JvmStatic @JvmOverloads
    fun isDarkModeEnabled(context: Context = app.context.appContext): Boolean = app.context.isDarkModeEnabled(context)
    @JvmStatic fun isDarkModeEnabledDefault(): Boolean = app.context.isDarkModeEnabled(app.context.appContext)
    @JvmStatic fun isNewsFlagEnabled(): Boolean = app.context.isNewsFlagEnabled()
}
