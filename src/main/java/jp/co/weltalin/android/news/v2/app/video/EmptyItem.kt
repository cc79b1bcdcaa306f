/*
 * A stateless singleton ListItem; every use refers to the same instance.
 */
package jp.co.weltalin.android.news.v2.app.video

object EmptyItem : ListItem()
