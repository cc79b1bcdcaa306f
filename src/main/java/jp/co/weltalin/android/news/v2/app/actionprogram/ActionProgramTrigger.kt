/*
 * Declares a memberless singleton object; nothing in it runs or stores state.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

object ActionProgramTrigger {

}
