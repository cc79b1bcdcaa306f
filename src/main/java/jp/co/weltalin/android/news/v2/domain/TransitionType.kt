/*
 * Names five transition kinds, from unhandled through in-app or external browser.
 */
package jp.co.weltalin.android.news.v2.domain

enum class TransitionType {
    UNHANDLED,
    DEEP_LINK,
    PLAY_STORE,
    APPROACH_IN_APP_BROWSER,
    APPROACH_EXTERNAL_BROWSER
}
