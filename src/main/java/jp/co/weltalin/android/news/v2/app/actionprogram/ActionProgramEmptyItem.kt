/*
 * A stateless singleton marker; every reference is the same instance.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

object ActionProgramEmptyItem
