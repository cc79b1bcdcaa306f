/*
 * An empty singleton object; it declares no state or functions.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

object ActionProgramSentinel {

}
