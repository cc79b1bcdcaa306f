/*
 * Stateless singleton list item; being an object, all its references are one instance.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

internal object EmptyState : MyProfileItem()
