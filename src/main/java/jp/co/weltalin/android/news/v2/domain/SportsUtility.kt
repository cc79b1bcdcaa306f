/*
 * Adapts an optional UtilitySportsData into SpotContent and maps missing fields to empty strings;
 * isError flags a null link or data older than one day.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.utility.data.UtilitySportsData

data class SportsUtility(
    private val lastUpdateTime: Long = 0,
    private val link: UtilitySportsData? = UtilitySportsData()
) : SpotContent {

    override val title: String = link?.title ?: ""

    override val subText: String = link?.description ?: ""

    override val iconUrl: String = link?.icon?.url ?: ""

    override val linkUrl: String = link?.linkUrl ?: ""

    /**
     * With lastUpdateTime left at its default of 0, the age equals the current epoch milliseconds,
     * so a default instance counts as expired.
     */
    fun isError(): Boolean {
        // data older than one day counts as expired
        return link == null
                || System.currentTimeMillis() - lastUpdateTime > 86_400_000L
    }

}
