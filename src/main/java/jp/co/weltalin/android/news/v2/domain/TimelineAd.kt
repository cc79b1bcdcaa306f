/*
 * Wraps loaded native ad data as timeline entries. The companion factory picks a subclass from the
 * ad's design code. Every subclass shares the base getters, which read the wrapped NativeAdData
 * and turn null text into an empty string. A reverse helper pulls the wrapped ad data back out of
 * a mixed timeline list.
 */
package jp.co.weltalin.android.news.v2.domain

import android.graphics.Bitmap
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.base.data.ImageData
import app.ad.data.NativeAdData
import calvotro.ControlData

/**
 * The five subclasses add no members and differ only in class, so view code can branch on the
 * type. Each instance gets its own empty customParams map because no subclass passes one.
 */
sealed class TimelineAd constructor(
        protected val data: NativeAdData,
        override val index: Int,
        override val slk: String,
        override val customParams: HashMap<String, String> = HashMap<String, String>(),
        override val remoteConfigData: ControlData? = null
) : Timeline {

    /**
     * ネイティブ広告種別
     */
    override val viewType: Timeline.Type
        get() = Timeline.Type.AD

    /**
     * 広告画像
     */
    val imageData: ImageData
        get() {
            // A new ImageData is built from the standard image fields on every access, so changes
            // made to the returned object are not kept. A null URL becomes an empty string.
            val imageData = ImageData()
            imageData.setUrl(data.imageStandardUrl ?: "")
            imageData.setWidth(data.imageStandardWidth)
            imageData.setHeight(data.imageStandardHeight)
            return imageData
        }

    /**
     * Imark画像
     */
    fun getImarkImage(isDarkMode: Boolean = ContextUtils.isDarkModeEnabled()): Bitmap? {
        // The default argument is evaluated on each call that omits it, so the icon follows the
        // dark-mode setting at call time. The chosen icon may still be null.
        return if (isDarkMode) data.iconDarkImage else data.iconLightImage
    }

    /**
     * Imark文字列
     */
    val imarkText: String
        get() = data.imarkText ?: ""

    /**
     * ボタン文字列
     */
    val lpButtonText: String
        get() = data.buttonText ?: ""

    /**
     * ランディングURL
     */
    val lpUrl: String
        get() = data.lpUrl ?: ""

    /**
     * ネイティブ広告データ
     */
    val nativeAdData: NativeAdData
        get() = data

    /**
     * イマークオプトアウトURL
     */
    val optoutUrl: String
        get() = data.imarkOptoutUrl ?: ""

    /**
     * サブテキスト(スポンサード表記)
     */
    val subText: String
        get() = data.principal ?: ""

    /**
     * メインテキスト
     */
    val title: String
        get() = data.title ?: ""

    /**
     * インフィード広告タイプ1
     */
    class InfeedAd constructor(data: NativeAdData, index: Int, slk: String, remoteConfigData: ControlData? = null)
        : TimelineAd(data, index, slk, remoteConfigData = remoteConfigData)

    /**
     * インフィード広告タイプ2
     */
    class InfeedAdType2 constructor(data: NativeAdData, index: Int, slk: String, remoteConfigData: ControlData? = null)
        : TimelineAd(data, index, slk, remoteConfigData = remoteConfigData)

    /**
     * インフィードイメージ広告
     */
    class ImageAd constructor(data: NativeAdData, index: Int, slk: String, remoteConfigData: ControlData? = null)
        : TimelineAd(data, index, slk, remoteConfigData = remoteConfigData)

    /**
     * インフィードカルーセル広告
     */
    class CarouselAd constructor(data: NativeAdData, index: Int, slk: String, remoteConfigData: ControlData? = null)
        : TimelineAd(data, index, slk, remoteConfigData = remoteConfigData)

    /**
     * インフィード動画広告
     */
    class VideoInfeedAd constructor(data: NativeAdData, index: Int, slk: String, remoteConfigData: ControlData? = null)
        : TimelineAd(data, index, slk, remoteConfigData = remoteConfigData)

    companion object {

        /**
         * 広告の種類によってクラスを作成
         */
        fun from(
            data: NativeAdData,
            index: Int,
            slk: String = "",
            remoteConfigData: ControlData? = null
        ): Timeline {
            // Only the five listed design codes produce an ad entry. Any other value yields a
            // TimelineEmptyItem built from just the index and remote config, so the ad data and
            // slk are dropped.
            return when (data.designCode) {
                // インフィード広告
                "ydn_infeed_001" -> InfeedAd(data, index, slk, remoteConfigData)
                // インフィード広告(type2)
                "ydn_infeed_002" -> InfeedAdType2(data, index, slk, remoteConfigData)
                // インフィードイメージ広告
                "ydn_image_001" -> ImageAd(data, index, slk, remoteConfigData)
                // 動画インフィード広告
                "ydn_infeedvideo_001" -> VideoInfeedAd(data, index, slk, remoteConfigData)
                // カルーセル広告
                "yda_carousel_002" -> CarouselAd(data, index, slk, remoteConfigData)
                else -> TimelineEmptyItem(index, remoteConfigData)
            }
        }

        /**
         * リストの中から広告タイムラインを探し、広告データのリストを取得
         */
        fun yjNativeAdDataList(list: List<Any>): List<NativeAdData> {
            // Keeps list order and skips every entry that is not a TimelineAd, such as a
            // TimelineAdContainer, so a list without ads gives an empty result.
            return list.filterIsInstance<TimelineAd>()
                    .map { it.nativeAdData }
        }
    }
}
