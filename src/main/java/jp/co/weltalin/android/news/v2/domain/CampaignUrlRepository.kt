/*
 * Contract that turns a path into a campaign URL string, suspending while it does so.
 */
package jp.co.weltalin.android.news.v2.domain

interface CampaignUrlRepository {
    suspend fun getCampaignUrl(path: String): String
}
