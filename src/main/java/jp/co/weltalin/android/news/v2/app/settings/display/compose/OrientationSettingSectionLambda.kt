/*
 * A singleton orientation event callback; invoke receives the event and does nothing.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object OrientationSettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
