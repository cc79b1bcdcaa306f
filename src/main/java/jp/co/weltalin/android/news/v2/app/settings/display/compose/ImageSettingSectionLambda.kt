/*
 * A singleton callback for image-setting events that takes the event and ignores it.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object ImageSettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
