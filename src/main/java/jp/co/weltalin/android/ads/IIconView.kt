/*
 * Wraps one icon view, built by IIconViewBuilder from IIconData, anchored right and themed by the
 * constructor flag. Opt-out events reach the caller through an OptOutForwarder that reads listener
 * when it fires, so setting listener later still works. Theme changes and detaching are handed to
 * the builder.
 */
package jp.co.weltalin.android.ads

import android.content.Context
import android.widget.FrameLayout
import jp.co.weltalin.android.ads.iicon.IIconData
import jp.co.weltalin.android.ads.iicon.IIconViewBuilder

class IIconView(
        context: Context,
        iIconText: String? = null,
        optOutUrl: String? = null,
        internal var listener: OptOutCallback? = null,
        isDarkTheme: Boolean = false
) : FrameLayout(context) {
    private val optOutCallback = OptOutForwarder(this)
    private var iIconViewBuilder: IIconViewBuilder? = null

    private var darkTheme = isDarkTheme

    init {
        // Kotlin runs initialisers in declaration order, so this must stay below optOutCallback
        // and darkTheme, or they would still be null and false here.
        addIIconView(context, iIconText, optOutUrl)
    }

    fun setDarkTheme(isDarkTheme: Boolean) {
        iIconViewBuilder?.applyTheme(isDarkTheme) ?: return
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        iIconViewBuilder?.hideLabel() ?: return
    }

    private fun addIIconView(context: Context, iIconText: String?, optOutUrl: String?) {
        val iconData = IIconData(
                context,
                iIconText,
                optOutUrl,
                optOutCallback,
                IIconViewBuilder.Position.RIGHT,
                darkTheme
        )
        iIconViewBuilder = IIconViewBuilder(iconData)
        addView(iIconViewBuilder!!.buildView())
    }
}
