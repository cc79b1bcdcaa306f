/*
 * Another stateless singleton MyProfileItem, so equality is identity and needs no overrides.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

internal object LoadingState : MyProfileItem()
