/*
 * Builds a NativeAdData from named arguments that are all optional, so a caller sets only the
 * fields it needs and takes defaults for the rest. Each argument is passed to the constructor
 * parameter of the same name, except verificationScript, which goes to the plural
 * verificationScripts. The method keeps no state between calls.
 */
package jp.co.weltalin.android.news.libs.utility.data

import app.ad.data.NativeAdData
import ads.model.ItemData
import measurement.VerificationScript
import jp.co.weltalin.android.ads.data.FeedbackData

class UtilityYJNativeAdData {
    /**
     * A numeric argument left out arrives as -1 (imageStandardWidth, imageStandardHeight,
     * transitionCode), isLogTarget as false, and every other field as null.
     */
    fun create(
        omsdkJs: String? = null,
        verificationScript: List<VerificationScript>? = null,
        adUnitId: String? = null,
        adType: String? = null,
        requestId: String? = null,
        aCookie: String? = null,
        title: String? = null,
        description: String? = null,
        displayUrl: String? = null,
        lpUrl: String? = null,
        adId: String? = null,
        logoImageUrl: String? = null,
        imageStandardUrl: String? = null,
        imageStandardWidth: Int = -1,
        imageStandardHeight: Int = -1,
        vastXml: String? = null,
        feedbackType: String? = null,
        feedbackData: FeedbackData? = null,
        imarkText: String? = null,
        imarkOptoutUrl: String? = null,
        principal: String? = null,
        buttonText: String? = null,
        price: String? = null,
        badgeText: String? = null,
        badgeType: String? = null,
        ratingStars: String? = null,
        ratingText: String? = null,
        impsUrl: String? = null,
        designCode: String? = null,
        transitionCode: Int = -1,
        exImpsUrl: List<String>? = null,
        isLogTarget: Boolean = false,
        itemShownRatio: Double? = null,
        items: List<ItemData>? = null,
        templateCode: String? = null
    ): NativeAdData {
         // The bare null after designCode is positional: Kotlin binds it to whichever NativeAdData
         // parameter comes right after designCode. It compiles only while that parameter keeps
         // that position, so reordering the constructor changes which field it fills.
         return NativeAdData(
            omsdkJs = omsdkJs,
            verificationScripts = verificationScript,
            adUnitId = adUnitId,
             adType = adType,
            requestId = requestId,
            aCookie = aCookie,
            title = title,
            description = description,
            displayUrl = displayUrl,
            lpUrl = lpUrl,
            adId = adId,
             logoImageUrl = logoImageUrl,
            imageStandardUrl = imageStandardUrl,
            imageStandardWidth = imageStandardWidth,
            imageStandardHeight = imageStandardHeight,
            vastXml = vastXml,
            feedbackType = feedbackType,
            feedbackData = feedbackData,
            imarkText = imarkText,
            imarkOptoutUrl = imarkOptoutUrl,
            principal = principal,
            buttonText = buttonText,
            price = price,
            badgeText = badgeText,
            badgeType = badgeType,
            ratingStars = ratingStars,
            ratingText = ratingText,
            impsUrl = impsUrl,
            designCode = designCode,
            null,
            transitionCode = transitionCode,
            exImpsUrl = exImpsUrl,
            isLogTarget = isLogTarget,
            itemShownRatio = itemShownRatio,
            items = items,
            templateCode = templateCode
        )
    }
}
