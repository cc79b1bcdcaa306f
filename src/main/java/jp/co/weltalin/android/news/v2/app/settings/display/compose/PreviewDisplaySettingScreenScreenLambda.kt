/*
 * A singleton callback for preview screen events that accepts any event and ignores it.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object PreviewDisplaySettingScreenScreenLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
