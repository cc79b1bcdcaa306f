/*
 * A singleton callback taking an Int selection whose invoke ignores that value.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

internal object SettingRadioButtonListLambda : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
    }
}
