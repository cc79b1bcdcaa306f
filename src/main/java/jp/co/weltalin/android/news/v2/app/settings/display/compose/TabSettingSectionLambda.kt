/*
 * A singleton tab-setting event callback whose invoke leaves its event argument unused.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object TabSettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
