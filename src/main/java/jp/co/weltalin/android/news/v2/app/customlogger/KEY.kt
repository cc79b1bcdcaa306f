/*
 * Pairs each key constant with the fixed string value it carries.
 */
package jp.co.weltalin.android.news.v2.app.customlogger

enum class KEY(val value: String) {
  ALL("ntc_all"),
  EXTRA("extra"),
  DISASTER("disaster"),
  MORNING("morning"),
  NOON("noon"),
  EVENING("evening"),
  SELECTION("select"),
  LOCAL("local"),
  DIALOG("dialog")
}
