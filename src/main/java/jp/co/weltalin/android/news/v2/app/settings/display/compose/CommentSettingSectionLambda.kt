/*
 * A singleton handler taking a display-setting event; its invoke body does nothing.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object CommentSettingSectionLambda : Function1<DisplaySettingEvent, Unit> {
    override fun invoke(it: DisplaySettingEvent) {
    }
}
