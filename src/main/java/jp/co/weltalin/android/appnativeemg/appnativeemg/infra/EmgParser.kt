/*
 * Turns a JSON string into an EmgBundle that holds up to three alerts. parse builds one JSONObject
 * and hands it to three section parsers, each reading its own root key (EMG, EMG2 or EMG3) and
 * that key's Result object. An absent section quietly yields null. A section whose fields fail to
 * read is logged and also yields null, so one bad section leaves the others intact. parse throws
 * when the string cannot be read as a JSON object.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import app.emergency.data.AreaLink
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EmgBundle
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import logging.Logger
import logging.LoggerHolder
import org.json.JSONObject

/**
 * 文字列からEmgBundleを生成するクラス
 */
class EmgParser(
    private val logger: Logger = LoggerHolder.instance.getLogger()
) : Parser<String, EmgBundle> {

    /**
     * EMG1を解析し、オブジェクトを構築する。
     * JSONの解析に失敗した場合はnull。
     * @param json EMG1ルートのJSON
     * @return EMG1データ、解析失敗時null
     */
    private fun parseEmg1(json: JSONObject): EarthquakeAlert.Emg1Alert? {
        // A missing EMG key or Result object short-circuits to null without logging, because the
        // try only covers reading the fields.
        return json.optJSONObject("EMG")?.optJSONObject("Result")?.let {
            try {
                // SimpleDateFormat.parse throws on an unreadable timestamp instead of returning
                // null. time.time gives epoch milliseconds.
                val time = dateFormat.parse(it.getString("ObservationTime"))!!
                // The image link is the first Image entry whose Area is "99", or null when there
                // is no Image array or no match. A non-object entry, or one lacking Area, that
                // comes before the match throws and drops the whole alert.
                EarthquakeAlert.Emg1Alert(
                    time.time,
                    it.getInt("Category"),
                    it.getString("MaxSeismicIntensity"),
                    it.getString("EpicenterAreaName"),
                    it.getString("UrlSmartphone"),
                    it.getString("Text"),
                    it.optJSONArray("Image")?.let { array ->
                        (0 until array.length()).asSequence()
                            .map { e -> array.getJSONObject(e) }
                            .find { e -> e.getString("Area") == "99" }
                            ?.let { e ->
                                AreaLink(e.getString("Area"), e.getString("Url"))
                            }
                    }
                )
            } catch (e: Exception) {
                // The log tag is the class name of the JSON object, not of this parser.
                logger.logError(json::class.java.simpleName, e)
                null
            }
        }
    }

    /**
     * EMG2を解析し、オブジェクトを構築する。
     * JSONの解析に失敗した場合はnull。
     * @param json EMG2ルートのJSON
     * @return EMG2データ、解析失敗時null
     */
    private fun parseEmg2(json: JSONObject): EarthquakeAlert.Emg2Alert? {
        return json.optJSONObject("EMG2")?.optJSONObject("Result")?.let {
            try {
                val time = dateFormat.parse(it.getString("RefTime"))!!
                // Unlike EMG1, the time comes from RefTime and the linked image is the first entry
                // whose Area is "1".
                EarthquakeAlert.Emg2Alert(
                    time.time,
                    it.getInt("Level"),
                    it.getString("UrlSmartphone"),
                    it.getString("Text"),
                    it.optJSONArray("Image")?.let { array ->
                        (0 until array.length()).asSequence()
                            .map { e-> array.getJSONObject(e) }
                            .find { e -> e.getString("Area") == "1" }
                            ?.let { e ->
                                AreaLink(e.getString("Area"), e.getString("Url"))
                            }
                    }
                )
            } catch (e: Exception) {
                logger.logError(json::class.java.simpleName, e)
                null
            }
        }
    }

    /**
     * EMG3を解析し、オブジェクトを構築する。
     * JSONの解析に失敗した場合はnull。
     * @param json EMG3ルートのJSON
     * @return EMG3データ、解析失敗時null
     */
    private fun parseEmg3(json: JSONObject): EarthquakeAlert.Emg3Alert? {
        return json.optJSONObject("EMG3")?.optJSONObject("Result")?.let {
            try {
                // ProdRefTime is a string of seconds scaled to milliseconds, so "12" becomes
                // 12000, and a non-numeric value drops the alert. Article and Url become "" when
                // absent or JSON null, while a missing Title or Heading fails the section.
                EarthquakeAlert.Emg3Alert(
                    it.getString("ProdRefTime").toLong() * 1000,
                    it.getString("Title"),
                    it.getString("Heading"),
                    if (it.isNull("Article")) "" else it.getString("Article"),
                    if (it.isNull("Url")) "" else it.getString("Url")
                )
            } catch (e: Exception) {
                logger.logError(json::class.java.simpleName, e)
                null
            }
        }
    }

    /**
     * 文字列のJSONを解析し、EMGデータを収めたEmgBundleを取得する。
     * @param input JSONフォーマットの文字列
     * @return EMGデータ、失敗時例外
     */
    override fun parse(input: String): EmgBundle = try {
        val json = JSONObject(input)
        // Each section parser catches its own errors, so input "{}" gives a bundle of three nulls
        // rather than an exception.
        EmgBundle(parseEmg1(json), parseEmg2(json), parseEmg3(json))
    } catch (e: Exception) {
        // The whole input string is embedded in the exception message.
        throw EmgException.malformedJson(input, e)
    }

    companion object {
        /** サーバーから得られる時刻フォーマット */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
    }
}
