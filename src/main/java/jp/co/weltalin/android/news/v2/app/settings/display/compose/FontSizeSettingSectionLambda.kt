/*
 * A singleton font-size event callback whose invoke discards the event it receives.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object FontSizeSettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
