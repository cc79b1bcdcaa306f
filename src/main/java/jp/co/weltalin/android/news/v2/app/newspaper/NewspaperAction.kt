/*
 * Models a newspaper screen action: a weather link to open, or nothing.
 */
package jp.co.weltalin.android.news.v2.app.newspaper

sealed class NewspaperAction {
    data class Weather(val link: String) : NewspaperAction()

    object Empty : NewspaperAction()
}
