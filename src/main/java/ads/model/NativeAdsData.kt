/*
 * Immutable container for one native ad's content, tracking and feedback fields, nesting ItemData
 * and QuestionData lists. As a data class it gets value-based equals, hashCode and copy.
 */
package ads.model

import jp.co.weltalin.android.ads.data.FeedbackData
import measurement.VerificationScript

/**
 * Only imageStandardWidth, imageStandardHeight, transitionCode and isLogTarget are non-nullable.
 * Every other field, including each list and itemShownRatio, may be null and needs a check before
 * use.
 */
data class NativeAdsData(
    val title: String?,
    val description: String?,
    val displayUrl: String?,
    val lpUrl: String?,
    val adId: String?,
    val logoImageUrl: String?,
    val imageStandardUrl: String?,
    val imageStandardWidth: Int,
    val imageStandardHeight: Int,
    val vast: String?,
    val feedbackType: String?,
    val feedbackData: FeedbackData?,
    val imarkText: String?,
    val imarkOptoutUrl: String?,
    val principal: String?,
    val buttonText: String?,
    val price: String?,
    val badgeText: String?,
    val badgeType: String?,
    val ratingStars: String?,
    val ratingText: String?,
    val impsUrl: String?,
    val designCode: String?,
    val questions: List<QuestionData>?,
    val transitionCode: Int,
    val exImpsUrl: List<String>?,
    val verificationScripts: List<VerificationScript>?,
    val isLogTarget: Boolean,
    val itemShownRatio: Double?,
    val items: List<ItemData>?,
    val templateCode:String?,
)
