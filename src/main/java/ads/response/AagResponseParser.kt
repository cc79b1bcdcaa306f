/*
 * Turns a JSON response string into an AagResponseData. parse builds a JSONObject and reads each
 * field through small helpers. The helpers log and swallow field-level JSONExceptions and return
 * null or -1 instead, so one bad field never aborts the whole parse. Only blank input or malformed
 * top-level JSON stops it.
 */
package ads.response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import yjad.util.AdLogger

/** AAGから受け取った認証レスポンスをパースします。 */
internal class AagResponseParser {

    /**
     * Returns -1 when the key is absent, JSON null or not readable as an int, which matches the
     * default responseCode in AagResponseData.
     */
    private fun parseInt(json: JSONObject, name: String): Int {
        try {
            if (!json.isNull(name)) {
                return json.getInt(name)
            }
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
        }
        return -1
    }

    private fun parseJsonArray(json: JSONObject, name: String): JSONArray? {
        try {
            if (!json.isNull(name)) {
                return json.getJSONArray(name)
            }
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
        }
        return null
    }

    /**
     * Unlike the object helpers, this has no isNull check; a failed element yields null and the
     * caller skips it.
     */
    private fun parseStringAt(jsonArray: JSONArray, index: Int, name: String): String? {
        try {
            return jsonArray.getString(index)
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response $name[$index]")
            AdLogger.info(e.toString())
        }
        return null
    }

    private fun parseString(json: JSONObject, name: String): String? {
        try {
            if (!json.isNull(name)) {
                return json.getString(name)
            }
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
        }
        return null
    }

    /**
     * AAGから受け取った認証レスポンスをパースします。
     * @param jsonString jsonのデータをString形式で渡してください
     * @return パースした結果、空白の場合はnullを返します
     */
    @Throws(JSONException::class)
    fun parse(jsonString: String): AagResponseData? {
        if (jsonString.isBlank()) {
            return null
        }
        // Malformed JSON throws JSONException here, and the exception propagates to the caller as
        // declared.
        val json = JSONObject(jsonString)
        val adUnitId = parseString(json, "adunit_id")
        val adType = parseString(json, "adtype")
        val responseCode = parseInt(json, "response_code")
        val message = parseString(json, "message")
        val requestId = parseString(json, "request_id")
        val adJsonString = parseString(json, "ads")
        val adNum = parseInt(json, "ad_num")

        val omsdkJs = parseString(json, "omsdk_js")
        val mimpsList = ArrayList<String>()
        val mimpsJson = parseJsonArray(json, "mimps")
        // A missing or non-array mimps leaves the list empty; unreadable entries are dropped, so
        // the list can be shorter than the array.
        mimpsJson?.let {
            val length = it.length()
            var i = 0
            while (i < length) {
                val property = parseStringAt(it, i, "mimps")
                if (property != null) {
                    mimpsList.add(property)
                }
                i++
            }
        }
        // latency_log_url: サーバーが指定。無効（空白・missing）の場合は null
        val latencyLogUrlRaw = parseString(json, "latency_log_url")
        // Whitespace-only values become null, so "  " gives null while a non-blank URL passes
        // through unchanged.
        val latencyLogUrl = latencyLogUrlRaw?.takeIf { it.isNotBlank() }

        return AagResponseData(
            adUnitId, adType, responseCode, message,
            adJsonString, requestId, omsdkJs, mimpsList, latencyLogUrl)
    }
}
