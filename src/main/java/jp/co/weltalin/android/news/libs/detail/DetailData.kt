/*
 * Collects a detail screen's identifiers and options from Intent extras, and can later adopt an
 * article id and service code from loaded join detail data. The color getters resolve resources
 * through the application context on each call.
 */
package jp.co.weltalin.android.news.libs.detail

import android.content.Intent

import androidx.core.content.ContextCompat

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData

data class DetailData(
    var id: String,
    var serviceType: String?,
    val referrer: String?,
    val shouldHomeUp: Boolean,
    val followUpId: String?,
    val commentSuggestedText: String?,
    val commentSuggestedDisclaimerUrl: String?
) {

    companion object {
        @JvmStatic
        fun fromIntent(intent: Intent): DetailData {
            // If key_id is missing and key_content_id is "abc", id becomes "abc" and serviceType
            // becomes null. A non-empty key_id always wins, and the content id is then ignored.
            val detailId: String = (intent.getStringExtra("key_id") ?: "")
            val serviceType: String? = intent.getStringExtra("key_service_type")
            val contentId: String? = intent.getStringExtra("key_content_id")
            return DetailData(
                id = if (detailId.isEmpty() && !contentId.isNullOrEmpty()) contentId else detailId,
                serviceType = if (detailId.isEmpty() && !contentId.isNullOrEmpty()) null else serviceType,
                referrer = intent.getStringExtra("referrer"),
                shouldHomeUp = intent.getBooleanExtra("should_home_up", false),
                followUpId = intent.getStringExtra("followup_id"),
                commentSuggestedText = intent.getStringExtra("key_comment_suggested_text"),
                commentSuggestedDisclaimerUrl = intent.getStringExtra("key_comment_suggested_disclaimer_url")
            )
        }
    }

    fun updateFromDetail(detailData: NewsJoinDetailData) {
        val articleId = detailData.articleId
        val serviceCode = detailData.serviceCode

        // A null or empty articleId leaves both fields unchanged.
        if (articleId.isNullOrEmpty()) {
            return
        }
        // Replacement happens only when no service type is known yet, as after a content-id
        // launch. Once serviceType is set, later calls change nothing.
        if (articleId != id && serviceType.isNullOrEmpty()) {
            serviceType = serviceCode
            id = articleId
        }
    }

    fun getAccentColor(): Int {
        // The color is looked up again on every call and is not cached.
        return ContextCompat.getColor(ContextUtils.getAppContext(), R.color.news_accent)
    }

    fun getTextColor(): Int {
        return ContextCompat.getColor(ContextUtils.getAppContext(), R.color.news_text)
    }

    fun getSecondaryTextColor(): Int {
        return ContextCompat.getColor(ContextUtils.getAppContext(), R.color.news_text)
    }
}
