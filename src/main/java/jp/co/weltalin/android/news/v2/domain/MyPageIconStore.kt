/*
 * The same icon URL load and save contract, implemented by MyPageIconUseCase.
 */
package jp.co.weltalin.android.news.v2.domain

interface MyPageIconStore {

    fun loadIconUrl(): String

    fun saveIconUrl(iconUrl: String)
}
