/*
 * A stateless singleton callback that accepts any display-setting event and ignores it.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object AutoPlaySettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
