package jp.co.weltalin.android.news.v2.domain.settings

/**
 * State of a notification setting: switched on, switched off, or never set.
 */
enum class State {
    ON,
    OFF,
    NOT_SET
}
