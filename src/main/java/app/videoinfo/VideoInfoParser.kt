/*
 * Turns a video-info JSON response into a YvpVideoInfo. buildVideoInfo takes the first element of
 * ResultSet.Result, runs each parse step to fill this parser's fields, then passes those fields to
 * the constructor. Video URLs, ads and log data are optional: a JSONException there stops that
 * section but keeps entries already added. Content, thumbnail and check values are required, and
 * their JSONException escapes buildVideoInfo. The lists are never cleared, so a second call on the
 * same instance appends to the first call's entries.
 */
package app.videoinfo

import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import org.json.JSONException
import org.json.JSONObject

class VideoInfoParser {
    private var contentId: Int? = null
    private var title: String? = null
    private var duration: Long = 0
    private var targetAspectRatio = ""
    private var thumbnailUrl: String? = null
    private var thumbnailWidth = 0
    private var thumbnailHeight = 0
    private var logInfo: YvpVideoInfo.StlogData? = null
    /**
     * buildVideoInfo hands these list objects themselves to YvpVideoInfo.
     */
    private val videoUrls = ArrayList<YvpVideoInfo.VideoFile>()
    private val adInsertions = ArrayList<YvpVideoInfo.AdInfo>()
    private val invalidReasons = ArrayList<Int>()
    internal fun buildVideoInfo(requestParams: YvpRequestParams, videoInfoJson: JSONObject): YvpVideoInfo {
        // Only the first Result element is read; an empty array or a missing ResultSet throws
        // JSONException out of this method.
        val content = videoInfoJson.getJSONObject("ResultSet").getJSONArray("Result").getJSONObject(0)
        parseVideoUrls(content)
        parseContent(content)
        parseAdSet(content)
        parseThumbnail(content)
        parseLogData(content)
        parseCheck(content)
        // parseContent has always set contentId by this point, so it becomes the number as text,
        // e.g. 123 gives "123".
        return YvpVideoInfo(contentId?.toString(), title,
            duration, thumbnailUrl, thumbnailWidth, thumbnailHeight,
            logInfo, videoUrls, adInsertions, invalidReasons, targetAspectRatio, requestParams
        )
    }

    @VisibleForTesting
    fun parseVideoUrls(content: JSONObject) {
        try {
            // A missing VideoUrlSet or a bad entry ends the loop early; files added before it are
            // kept, so if the third entry lacks bitrate, two files remain.
            val videoUrlJsonArray = content.getJSONObject("VideoUrlSet").getJSONArray("VideoUrl")
            for (i in 0 until videoUrlJsonArray.length()) {
                val videoUrlJson = videoUrlJsonArray.getJSONObject(i)
                val url = videoUrlJson.getString("Url")
                val bitrate = videoUrlJson.getInt("bitrate")
                val delivery = videoUrlJson.getString("delivery")
                videoUrls.add(YvpVideoInfo.VideoFile(url, bitrate, delivery))
            }
        } catch (e: JSONException) {
            // 想定外の情報のため無視
        }
    }

    @VisibleForTesting
    fun parseContent(content: JSONObject) {
        // All four keys are required; a missing or mistyped value throws JSONException out of
        // buildVideoInfo.
        contentId = content.getInt("contentid")
        title = content.getString("Title")
        duration = content.getLong("Duration")
        targetAspectRatio = content.getString("TargetAspectRatio")
    }

    @VisibleForTesting
    fun parseAdSet(content: JSONObject) {
        try {
            val adJsonArray = content.getJSONObject("AdSet").getJSONArray("Ad")
            for (i in 0 until adJsonArray.length()) {
                val adJson = adJsonArray.getJSONObject(i)
                // As with video URLs, a bad ad entry stops the loop but earlier ads stay, and a
                // missing AdSet leaves the list empty.
                val insertPos = adJson.getString("InsertPos")
                val insertTime = adJson.getInt("InsertTime")
                val position = adJson.getString("Position")
                adInsertions.add(YvpVideoInfo.AdInfo(insertPos, insertTime, position))
            }
        } catch (e: JSONException) {
            // 想定外の情報 (AdSetなし) のため無視
        }
    }

    @VisibleForTesting
    fun parseThumbnail(content: JSONObject) {
        val thumbnailJson = content.getJSONObject("Thumbnail")
        thumbnailUrl = thumbnailJson.getString("ThumbnailUrl")
        thumbnailWidth = thumbnailJson.getInt("ThumbnailWidth")
        thumbnailHeight = thumbnailJson.getInt("ThumbnailHeight")
    }

    @VisibleForTesting
    fun parseLogData(content: JSONObject) {
        try {
            val logDataJsonArray = content.getJSONObject("LogDataSet").getJSONArray("LogData")
            for (i in 0 until logDataJsonArray.length()) {
                val logDataJson = logDataJsonArray.getJSONObject(i)
                val type = logDataJson.getString("Type")
                // Only the first entry whose Type is "dlstlog" is used and the break skips the
                // rest; with no match, logInfo stays null.
                if (type == "dlstlog") {
                    val token = logDataJson.getString("Token")
                    val project = logDataJson.getString("Project")
                    val dataset = logDataJson.getString("Dataset")
                    // LinkedHashMap keeps the keys in the order keys() yields them.
                    val data: MutableMap<String, String> = LinkedHashMap()
                    val dataObject = logDataJson.getJSONObject("Data")
                    for (key in dataObject.keys()) {
                        val value = dataObject.getString(key)
                        data[key] = value
                    }
                    logInfo = YvpVideoInfo.StlogData(token, project, dataset, data)
                    break
                }
            }
        } catch (e: JSONException) {
            // 想定外の情報 (LogDataSetなし) のため無視
        }
    }

    @VisibleForTesting
    fun parseCheck(content: JSONObject) {
        val checkJson = content.getJSONObject("Check")
        // Each nonzero flag adds one reason in this fixed order, and all five keys are required.
        // For example, Device=1 and Period=2 with the rest 0 give DEVICE_DENIED then OUT_OF_TERM,
        // while all zeros leave the list empty.
        if (checkJson.getInt("Domestic") != 0) {
            invalidReasons.add(YvpVideoInfo.InvalidReason.REGION_RESTRICTION_DENIED.value)
        }
        if (checkJson.getInt("Device") != 0) {
            invalidReasons.add(YvpVideoInfo.InvalidReason.DEVICE_DENIED.value)
        }
        if (checkJson.getInt("Status") != 0) {
            invalidReasons.add(YvpVideoInfo.InvalidReason.ACCESS_FORBIDDEN.value)
        }
        if (checkJson.getInt("Period") != 0) {
            invalidReasons.add(YvpVideoInfo.InvalidReason.OUT_OF_TERM.value)
        }
        if (checkJson.getInt("Domain") != 0) {
            invalidReasons.add(YvpVideoInfo.InvalidReason.DOMAIN_DENIED.value)
        }
    }
}
