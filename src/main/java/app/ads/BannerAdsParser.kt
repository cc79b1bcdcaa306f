/*
 * Turns a JSON array string into banner records; each element's fields are read through
 * JsonFieldReader, so absent, null or mistyped fields become null or -1 instead of throwing, and
 * each value is passed to AdLogger.debug.
 */
package app.ads

import app.ads.JsonFieldReader.getInt
import app.ads.JsonFieldReader.getJsonArray
import app.ads.JsonFieldReader.getJsonObject
import app.ads.JsonFieldReader.getString
import org.json.JSONArray
import yjad.util.AdLogger

internal class BannerAdsParser {

    fun parseBanners(ads: String): MutableList<BannerAdsData> {
        val list: MutableList<BannerAdsData> = ArrayList()
        // Unlike the field reads, a string that is not a JSON array, or an element that is not an
        // object, throws JSONException out of this method.
        val array = JSONArray(ads)
        val count = array.length()
        for (aryIndex in 0 until count) {
            AdLogger.debug("[ PARSE BANNER ADS ]")
            val json = array.getJSONObject(aryIndex)
            val adhtml = getString(json, "adhtml")
            AdLogger.debug("adhtml : $adhtml")
            val image = getJsonObject(json, "image")
            val banner = image?.let { getJsonObject(it, "banner") }
            // Height and width are null only when image or image.banner is missing; a missing or
            // unreadable height inside banner gives -1 instead.
            val height = banner?.let { getInt(it, "height") }
            AdLogger.debug("image.banner.height : $height")
            val width = banner?.let { getInt(it, "width") }
            AdLogger.debug("image.banner.width : $width")
            val impsUrl = getString(json, "imps_url")
            AdLogger.debug("imps_url : $impsUrl")
            var exImpsUrlList: MutableList<String>? = null
            val exImpsUrl = getJsonArray(json, "ex_imps_url")
            // A missing ex_imps_url leaves the list null, while an array holding only blank
            // strings yields an empty list.
            if (exImpsUrl != null) {
                exImpsUrlList = ArrayList()
                val exImpsUrlCount = exImpsUrl.length()
                for (index in 0 until exImpsUrlCount) {
                    val s = exImpsUrl.getString(index)
                    if (!s.isNullOrBlank()) {
                        exImpsUrlList.add(s)
                        AdLogger.debug("ex_imps_url[$index]: $s")
                    }
                }
            }
            val templateCode = getString(json, "template_code")
            AdLogger.debug("template_code : $templateCode")
            val adId = getString(json, "ad_id")
            AdLogger.debug("ad_Id : $adId")
            list.add(BannerAdsData(adhtml, height, width, impsUrl, exImpsUrlList, templateCode, adId))
        }
        return list
    }

    companion object
}
