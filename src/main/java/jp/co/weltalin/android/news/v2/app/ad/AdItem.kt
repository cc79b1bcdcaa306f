/*
 * Wraps one native ad in a typed item chosen by its design code, so view holders can pick a layout
 * per variant while reading fields through shared getters. create maps the code to one of five
 * subclasses, each holding only the data and its index. All display values come from the base
 * class getters, which turn missing fields into empty strings or a null bitmap.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.graphics.Bitmap
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.base.data.ImageData
import app.ad.data.NativeAdData

sealed class AdItem {
    companion object {
        /**
         * create AdItem corresponding to design code.
         *
         * @param data native ad data.
         * @param index ad index.
         * @return [AdItem] or null if corresponding item is not found.
         */
        fun create(data: NativeAdData, index: Int): AdItem? {
            // Matching is exact and case-sensitive, and any other value yields null, so callers
            // must skip such ads.
            return when (data.designCode) {
                "ydn_infeed_001" -> Normal(data, index)
                "ydn_infeed_002" -> Wide(data, index)
                "ydn_image_001" -> Display(data, index)
                "yda_carousel_002" -> Carousel(data, index)
                "ydn_infeedvideo_001" -> Video(data, index)
                else -> null
            }
        }
    }

    fun getAdData(): NativeAdData = data
    abstract val data: NativeAdData
    abstract val index: Int

    /**
     * Convert to ImageData.
     *
     * @return [ImageData] instance.
     */
    fun toImageData(): ImageData = ImageData().also {
        // A missing image URL becomes an empty string rather than null, while width and height are
        // copied as given.
        it.url = data.imageStandardUrl ?: ""
        it.width = data.imageStandardWidth
        it.height = data.imageStandardHeight
    }

    /**
     * Picks the dark or light icon by the flag, which defaults to the app's current dark-mode
     * setting; a NullPointerException while reading it becomes a null result.
     */
    fun getImage(isNightMode: Boolean = ContextUtils.isDarkModeEnabledDefault()): Bitmap? {
        return try {
            if (isNightMode) data.iconDarkImage else data.iconLightImage
        } catch (e: NullPointerException) {
            null
        }
    }

    fun getAdTitle(): String = data.imarkText ?: ""
    fun getAdvertiser(): String = data.lpUrl ?: ""
    fun getOptOutUrl(): String = data.imarkOptoutUrl ?: ""
    fun getSubtitle(): String = data.principal ?: ""
    fun getHeadline(): String = data.title ?: ""

    data class Normal(
            override val data: NativeAdData,
            override val index: Int,
    ) : AdItem()

    data class Wide(
            override val data: NativeAdData,
            override val index: Int,
    ) : AdItem()

    data class Display(
            override val data: NativeAdData,
            override val index: Int,
    ) : AdItem()

    data class Carousel(
            override val data: NativeAdData,
            override val index: Int,
    ) : AdItem()

    data class Video(
            override val data: NativeAdData,
            override val index: Int,
    ) : AdItem()
}
