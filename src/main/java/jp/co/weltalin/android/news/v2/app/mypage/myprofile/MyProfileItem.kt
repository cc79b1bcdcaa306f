/*
 * Sealed root of the profile list item types, so a when over them can be exhaustive.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

sealed class MyProfileItem
