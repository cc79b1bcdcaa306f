/*
 * Turns a JSON array string of native ad entries into a list of NativeAdsData, one per array
 * element and in array order. parseNativeAds walks each ad object and reads its fields through the
 * private opt helpers. Those helpers turn a missing, null or unreadable value into null instead of
 * failing, so a single bad field read that way does not abort parsing. Nested parts (feedback with
 * its enquete, survey questions with answers, items, verification scripts) are built into their
 * own data objects first. These are then passed with the flat values, by position, to
 * NativeAdsData. Structural errors such as a non-object array element still throw JSONException,
 * which parseNativeAds catches to return null for the whole input, and every value read is written
 * to AdLogger.trace.
 */
package ads.model

import jp.co.weltalin.android.ads.data.FeedbackData
import jp.co.weltalin.android.ads.data.FeedbackEnqueteData
import measurement.VerificationScript
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import yjad.util.AdLogger

/**
 * Holds no state, so the result depends only on the string passed to parseNativeAds.
 */
class NativeAdParser {

    // LPURLのエスケープ文字だけ置換する
    private fun escapeLpUrl(u: String?): String? {
        // The patterns are backslash-escaped because braces and the pipe are regex metacharacters.
        // Other characters, including existing percent sequences, are left alone, so a{b}|c
        // becomes a%7Bb%7D%7Cc, and null input returns null.
        return u?.replace("\\{".toRegex(), "%7B")
            ?.replace("\\}".toRegex(), "%7D")
            ?.replace("\\|".toRegex(), "%7C")
    }

    /**
     * Returns null in three cases: the key is absent, it holds JSON null (isNull covers both), or
     * getBoolean throws because the value cannot be read as a boolean. A failure is only traced,
     * so each caller applies its own default, for example false for is_log_target.
     */
    private fun optBoolean(json: JSONObject, key: String): Boolean? {
        var value: Boolean? = null
        try {
            if (!json.isNull(key)) {
                value = json.getBoolean(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Same contract as optBoolean for doubles: null when absent, JSON null or unreadable, with the
     * failure only traced.
     */
    private fun optDouble(json: JSONObject, key: String): Double? {
        var value: Double? = null
        try {
            if (!json.isNull(key)) {
                value = json.getDouble(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Same contract as optBoolean for ints; callers such as transition_code and the image size
     * turn the null into -1.
     */
    private fun optInt(json: JSONObject, key: String): Int? {
        var value: Int? = null
        try {
            if (!json.isNull(key)) {
                value = json.getInt(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Same contract as optBoolean for arrays; callers treat a null result as an absent list.
     */
    private fun optJsonArray(json: JSONObject, key: String): JSONArray? {
        var value: JSONArray? = null
        try {
            if (!json.isNull(key)) {
                value = json.getJSONArray(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Same contract as optBoolean for nested objects; every nested read below is guarded by a null
     * check on this result.
     */
    private fun optJsonObject(json: JSONObject, key: String): JSONObject? {
        var value: JSONObject? = null
        try {
            if (!json.isNull(key)) {
                value = json.getJSONObject(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Same contract as optBoolean for strings; most ad fields come through here and stay null when
     * unreadable.
     */
    private fun optString(json: JSONObject, key: String): String? {
        var value: String? = null
        try {
            if (!json.isNull(key)) {
                value = json.getString(key)
            }
        } catch (e: JSONException) {
            AdLogger.trace("Failed to parse response : $key")
            AdLogger.trace(e.toString())
        }
        return value
    }

    /**
     * Returns null for blank input or for any JSONException that escapes the loop, so one
     * malformed element discards the ads already parsed. Otherwise it returns one entry per array
     * element, which is an empty list for the input [].
     */
    fun parseNativeAds(ad: String): List<NativeAdsData>? {
        if (ad.isBlank()) {
            AdLogger.notice("AD JSON is null")
            return null
        }

        try {
            val parsedAdsData: MutableList<NativeAdsData> = ArrayList()

            // Throws JSONException when the text is not a JSON array, for example a single object,
            // and the catch below turns that into null.
            val ads = JSONArray(ad)
            for (i in 0 until ads.length()) {
                AdLogger.trace("[ PARSE NATIVE AD DATA ]")
                // Unlike the opt helpers, getJSONObject throws for a non-object element, which
                // ends the whole parse.
                val adData = ads.getJSONObject(i)
                val title = optString(adData, "title")
                AdLogger.trace("title : $title")
                val description = optString(adData, "description")
                AdLogger.trace("description : $description")
                val displayUrl = optString(adData, "display_url")
                AdLogger.trace("displayUrl : $displayUrl")
                // Only this top-level lp_url goes through escapeLpUrl; the item lp_url further
                // down is stored as read.
                val lpUrl = escapeLpUrl(optString(adData, "lp_url"))
                AdLogger.trace("lp_url : $lpUrl")
                val adId = optString(adData, "ad_id")
                AdLogger.trace("adId : $adId")

                val logoObject = optJsonObject(adData, "logo_image")
                val logoImageUrl = if (logoObject != null) optString(logoObject, "url") else null
                AdLogger.trace("logoImageUrl : $logoImageUrl")
                val imageObject = optJsonObject(adData, "image")
                val standardObjectTmp =
                    if (imageObject != null) optJsonObject(imageObject, "standard") else null
                val imageUrl =
                    if (standardObjectTmp != null) optString(standardObjectTmp, "url") else null
                AdLogger.trace("imageUrl : $imageUrl")
                // Width and height become -1 when the image object, its standard object or the
                // dimension itself is missing. So -1, not null, marks an unknown size.
                val imageWidth =
                    (if (standardObjectTmp != null) optInt(standardObjectTmp, "width") else null) ?: -1
                AdLogger.trace("imageWidth : $imageWidth")
                val imageHeight =
                    (if (standardObjectTmp != null) optInt(standardObjectTmp, "height") else null) ?: -1
                AdLogger.trace("imageHeight : $imageHeight")
                val vast = optString(adData, "vast")
                AdLogger.trace("vast : $vast")
                val feedbackType = optString(adData, "feedback_type")
                AdLogger.trace("feedback_type : $feedbackType")

                // Despite its name, standardObject holds the feedback object here, not
                // image.standard.
                val standardObject = optJsonObject(adData, "feedback")
                val feedbackData: FeedbackData?
                if (standardObject != null) {
                    val paramsObject = optJsonObject(standardObject, "params")
                    val enqueteArray = optJsonArray(standardObject, "enquete")
                    // The type comes from the ad's top-level feedback_type, the same key already
                    // read into feedbackType, not from inside the feedback object.
                    val type = optString(adData, "feedback_type")
                    val optoutUrl = optString(standardObject, "optout_url")
                    val statusApiUrl = optString(standardObject, "status_api_url")
                    val blockApiUrl = optString(standardObject, "block_api_url")
                    val enqueteApiUrl = optString(standardObject, "enquete_api_url")
                    val m = if (paramsObject != null) optString(paramsObject, "m") else null
                    val o = if (paramsObject != null) optString(paramsObject, "o") else null
                    // enquete is an empty list, never null, when the feedback object has no
                    // enquete array.
                    val enquete: MutableList<FeedbackEnqueteData> = ArrayList()
                    if (enqueteArray != null) {
                        for (j in 0 until enqueteArray.length()) {
                            val enqueteJsonObject = enqueteArray.getJSONObject(j)
                            val text = optString(enqueteJsonObject, "text")
                            // qn stays null when it is missing or not an int, and
                            // FeedbackEnqueteData receives it as read.
                            val qn = optInt(enqueteJsonObject, "qn")
                            enquete.add(FeedbackEnqueteData(text, qn))
                        }
                    }
                    feedbackData =
                        FeedbackData(
                            type,
                            optoutUrl,
                            statusApiUrl,
                            blockApiUrl,
                            enqueteApiUrl,
                            m,
                            o,
                            enquete
                        )
                } else {
                    feedbackData = null
                }
                AdLogger.trace("feedback_data : $feedbackData")

                val imarkObject = optJsonObject(adData, "imark")
                val imarkText =
                    if (imarkObject != null) optString(imarkObject, "text") else null
                AdLogger.trace("imarkText : $imarkText")
                val imarkOptoutUrl =
                    if (imarkObject != null) optString(imarkObject, "optout_url") else null
                AdLogger.trace("imarkOptoutUrl : $imarkOptoutUrl")
                val principal = optString(adData, "principal")
                AdLogger.trace("principal : $principal")
                val buttonText = optString(adData, "button_text")
                AdLogger.trace("buttonText : $buttonText")
                val price = optString(adData, "price")
                AdLogger.trace("price : $price")

                val badgeObject = optJsonObject(adData, "badge")
                val badgeText = if (badgeObject != null) optString(badgeObject, "text") else null
                AdLogger.trace("badgeText : $badgeText")
                val badgeType = if (badgeObject != null) optString(badgeObject, "type") else null
                AdLogger.trace("badgeType : $badgeType")

                val ratingAbstractObject = optJsonObject(adData, "rating")
                // 星の数が設定される文字列
                val ratingStars =
                    if (ratingAbstractObject != null) optString(ratingAbstractObject, "stars") else null
                AdLogger.trace("ratingStars : $ratingStars")
                val ratingText =
                    if (ratingAbstractObject != null) optString(ratingAbstractObject, "text") else null
                AdLogger.trace("ratingText : $ratingText")

                val impsUrl = optString(adData, "imps_url")
                AdLogger.trace("impsUrl : $impsUrl")

                val designCode = optString(adData, "design_code")
                AdLogger.trace("designCode : $designCode")
                // Questions are parsed only when the design code is exactly randf_survey_001. For
                // any other code, a questions array in the JSON is ignored and questions stays
                // null.
                val questionArray =
                    if ("randf_survey_001" == designCode) optJsonArray(
                        adData,
                        "questions"
                    ) else null
                val questions: MutableList<QuestionData>?
                if (questionArray != null) {
                    questions = ArrayList()
                    for (j in 0 until questionArray.length()) {
                        val questionObject = questionArray.getJSONObject(j)
                        val questionText = optString(questionObject, "text")
                        val answerArray = optJsonArray(questionObject, "answers")
                        // answers is null when the answers key is absent but an empty list for an
                        // empty array, so callers can tell the two apart.
                        val answers: MutableList<AnswerData>?
                        if (answerArray != null) {
                            answers = ArrayList()
                            for (k in 0 until answerArray.length()) {
                                val answerJsonObject = answerArray.getJSONObject(k)
                                val answerText = optString(answerJsonObject, "text")
                                val answerUrl = optString(answerJsonObject, "url")
                                answers.add(AnswerData(answerText, answerUrl))
                            }
                        } else {
                            answers = null
                        }
                        questions.add(QuestionData(questionText, answers))
                    }
                } else {
                    questions = null
                }
                AdLogger.trace("questions : $questions")

                // A missing, null or non-integer transition_code becomes -1.
                val transitionCode = optInt(adData, "transition_code") ?: -1
                AdLogger.trace("transitionCode : $transitionCode")
                val exImpsArray = optJsonArray(adData, "ex_imps_url")
                val exImpsUrl: MutableList<String>?
                if (exImpsArray != null) {
                    exImpsUrl = ArrayList()
                    for (j in 0 until exImpsArray.length()) {
                        // Entries are read with getString directly rather than through optString,
                        // so an unreadable entry throws and ends the whole parse.
                        exImpsUrl.add(exImpsArray.getString(j))
                    }

                } else {
                    exImpsUrl = null
                }
                AdLogger.trace("exImpsUrl : $exImpsUrl")

                val verificationScriptsArray = optJsonArray(adData, "verification_scripts")
                // Unlike exImpsUrl and items, verificationScripts is always a list and is empty
                // when the key is absent.
                val verificationScripts: MutableList<VerificationScript> = ArrayList()
                if (verificationScriptsArray != null) {
                    for (j in 0 until verificationScriptsArray.length()) {
                        val verificationScriptObject = verificationScriptsArray.getJSONObject(j)
                        val js = optString(verificationScriptObject, "js")
                        val vendorKey = optString(verificationScriptObject, "vendor_key")
                        val params = optString(verificationScriptObject, "params")
                        verificationScripts.add(
                            VerificationScript(
                                js,
                                vendorKey,
                                params
                            )
                        )
                    }
                }
                AdLogger.trace("verificationScripts : $verificationScripts")

                // Defaults to false when the flag is missing, null or not a boolean.
                val isLogTarget = optBoolean(adData, "is_log_target") ?: false
                AdLogger.trace("isLogTarget : $isLogTarget")

                // Defaults to -1.0 when item_shown_ratio is missing, null or not a number.
                val itemShownRatio = optDouble(adData, "item_shown_ratio") ?: -1.0
                AdLogger.trace("itemShownRatio : $itemShownRatio")

                val templateCode = optString(adData, "template_code")
                AdLogger.trace("templateCode : $templateCode")

                val itemsArray = optJsonArray(adData, "items")
                // items is null when the key is absent and an empty list for an empty array.
                val items: MutableList<ItemData>?
                if (itemsArray != null) {
                    items = ArrayList()
                    for (j in 0 until itemsArray.length()) {
                        val itemObject = itemsArray.getJSONObject(j)
                        val itemTitle = optString(itemObject, "title")
                        val itemImageObject = optJsonObject(itemObject, "image")
                        val itemImageUrl =
                            if (itemImageObject != null) optString(itemImageObject, "url") else null
                        val itemLpUrl = optString(itemObject, "lp_url")
                        val itemPrice = optString(itemObject, "price")
                        val itemBadgeObject = optJsonObject(itemObject, "badge")
                        val itemBadgeText =
                            if (itemBadgeObject != null) optString(itemBadgeObject, "text") else null
                        val itemBadgeType =
                            if (itemBadgeObject != null) optString(itemBadgeObject, "type") else null
                        val itemRatingAbstractObject = optJsonObject(itemObject, "rating")
                        val itemRatingStars =
                            if (itemRatingAbstractObject != null) optString(
                                itemRatingAbstractObject,
                                "stars"
                            ) else null
                        val itemRatingText =
                            if (itemRatingAbstractObject != null) optString(
                                itemRatingAbstractObject,
                                "text"
                            ) else null
                        val itemDescription = optString(itemObject, "description")
                        val itemDesignCode = optString(itemObject, "item_design_code")
                        // ItemData receives badge type before badge text, while NativeAdsData
                        // below receives badgeText before badgeType. Arguments are positional, so
                        // each call has to follow its own constructor's parameter order.
                        items.add(
                            ItemData(
                                itemTitle,
                                itemImageUrl,
                                itemLpUrl,
                                itemPrice,
                                itemBadgeType,
                                itemBadgeText,
                                itemRatingStars,
                                itemRatingText,
                                itemDescription,
                                itemDesignCode
                            )
                        )
                    }
                } else {
                    items = null
                }
                AdLogger.trace("items : $items")

                // Positional arguments must match NativeAdsData's constructor order exactly. Many
                // neighbouring parameters are nullable Strings, so swapping two of them would
                // still compile.
                parsedAdsData.add(
                    NativeAdsData(
                        title,
                        description,
                        displayUrl,
                        lpUrl,
                        adId,
                        logoImageUrl,
                        imageUrl,
                        imageWidth,
                        imageHeight,
                        vast,
                        feedbackType,
                        feedbackData,
                        imarkText,
                        imarkOptoutUrl,
                        principal,
                        buttonText,
                        price,
                        badgeText,
                        badgeType,
                        ratingStars,
                        ratingText,
                        impsUrl,
                        designCode,
                        questions,
                        transitionCode,
                        exImpsUrl,
                        verificationScripts,
                        isLogTarget,
                        itemShownRatio,
                        items,
                        templateCode
                    )
                )
            }
            return parsedAdsData
        } catch (e: JSONException) {

            // This failure is logged only at trace level, unlike the notice-level log for blank
            // input above.
            AdLogger.trace("Failed to parse JSON")
            AdLogger.trace(e.toString())
        }
        return null
    }

    companion object
}
