/*
 * Declares a stateless singleton with no members, compared only by identity.
 */
package jp.co.weltalin.android.news.v2.app.view

object DividerSpec
