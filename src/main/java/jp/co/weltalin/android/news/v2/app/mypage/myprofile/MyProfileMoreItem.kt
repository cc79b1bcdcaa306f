/*
 * A single shared MyProfileItem instance with no data, so every reference compares equal.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

object MyProfileMoreItem : MyProfileItem()
