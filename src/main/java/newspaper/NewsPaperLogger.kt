package newspaper

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData

/**
 * Logs the newspaper indicator of the top list: its weather and newspaper links as a view, and
 * taps on either. The view carries the area code and the current newspaper type (morning, noon or
 * evening) as link parameters, and is sent only once a sender and an area with a code are set.
 */
class NewsPaperLogger(
    private val contentType: String,
    private val mTestId: String
) {
    private var sender: YjTrendLogger? = null
    private var areaCode: String? = null
    private var newsPaperType: String? = null

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    fun setArea(area: AreaSettingData?) {
        areaCode = area?.code
    }

    fun setNewsPaperType(type: String?) {
        newsPaperType = type
    }

    fun flush() {
        val code = areaCode
        if (code.isNullOrEmpty()) return

        val params = hashMapOf(KEY_AREA to code)
        newsPaperType?.let { params[KEY_TYPE] = it }
        val linkData = CustomLogList<CustomLogMap>().apply {
            add(
                LinkLogger(MODULE)
                    .addLinkWithParams(LINK_WEATHER, 0, params)
                    .addLinkWithParams(LINK_NEWSPAPER, 0, params)
                    .get()
            )
        }
        sender?.startLogging()?.setPageType("list")
            ?.setContentType(contentType)
            ?.setLinkData(linkData)
            ?.setMTestId(mTestId)
            ?.sendView()
    }

    fun logWeather() {
        sender?.sendClickLog(MODULE, LINK_WEATHER)
    }

    fun logNewsPaper() {
        sender?.sendClickLog(MODULE, LINK_NEWSPAPER)
    }

    private companion object {
        const val MODULE = "newspaper"
        const val LINK_WEATHER = "weather"
        const val LINK_NEWSPAPER = "paper"
        const val KEY_AREA = "area"
        const val KEY_TYPE = "type"
    }
}
