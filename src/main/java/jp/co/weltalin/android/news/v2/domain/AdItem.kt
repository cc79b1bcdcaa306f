/*
 * Models what one ad slot shows as a sealed set of ad variants, each fixing which ItemSlot fills
 * the slot's top and bottom rows. The companion factories turn an incoming payload into one
 * variant. NativeAdData is switched on its design code string; null text fields become empty
 * strings, and the light or dark icon is picked from the dark-mode flag. A Google NativeAd always
 * becomes GoogleNativeAd, and an unknown or null design code yields the NoAd singleton.
 */
package jp.co.weltalin.android.news.v2.domain

import app.ad.data.NativeAdData
import android.graphics.Bitmap
import app.context.ContextUtils
import com.google.android.gms.ads.nativead.NativeAd
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.AdItem.ItemSlot.AdSlot
import jp.co.weltalin.android.news.v2.domain.AdItem.ItemSlot.ImageSlot
import jp.co.weltalin.android.news.v2.domain.AdItem.ItemSlot.NoSlot
import jp.co.weltalin.android.news.v2.domain.AdItem.ItemSlot.TextSlot

// 広告枠に表示するアイテムの状態を管理するクラスです。
sealed class AdItem(
    // 広告枠上段に表示するアイテムをセットします。
    val topItem: ItemSlot = TextSlot,
    // 広告枠下段に表示するアイテムをセットします。
    val bottomItem: ItemSlot = ImageSlot
) {

    /**
     * Overrides only topItem with ImageSlot, so bottomItem keeps the default ImageSlot and both
     * rows are image slots; built for design code "ydn_infeed_002", with title and subText taken
     * from the payload's title and principal.
     */
    data class ResponsiveAd(
        val nativeAdData: NativeAdData,
        val title: String,
        val subText: String,
        val lpUrl: String,
        val iMarkText: String,
        val iMarkImage: Bitmap?,
        val iMarkOptoutUrl: String,
        val imageData: ImageData
    ): AdItem(topItem = ImageSlot)

    /**
     * Both rows are NoSlot; built for "premium_native_001" and carries image data, landing URL and
     * icon info but no title text.
     */
    data class PremiumAd(
        val nativeAdData: NativeAdData,
        val imageData: ImageData,
        val lpUrl: String,
        val iMarkText: String,
        val iMarkImage: Bitmap?,
        val iMarkOptoutUrl: String
    ): AdItem(topItem = NoSlot, bottomItem = NoSlot)

    /**
     * Top row is AdSlot and bottom row ImageSlot; wraps the Google Mobile Ads NativeAd object
     * directly instead of copying its fields.
     */
    data class GoogleNativeAd(val nativeAdData: NativeAd): AdItem(topItem = AdSlot, bottomItem = ImageSlot) {
        // 長いアドバタイザー名、コールトゥアクション名は省略します
        fun advertiser(): String {
            val advertiser = nativeAdData.advertiser.orEmpty()
            // A null advertiser becomes "" first; a 30-character name keeps its first 25
            // characters plus "...", 28 in all, while names of 25 or fewer characters come back
            // unchanged.
            return if (advertiser.length > 25) advertiser.replaceRange(25, advertiser.length, "...") else advertiser
        }
        fun callToAction(): String{
            val callToAction = nativeAdData.callToAction.orEmpty()
            // Same cut with a limit of 7: "Learn more" (10 characters) becomes "Learn m...".
            return if (callToAction.length > 7) callToAction.replaceRange(7, callToAction.length, "...") else callToAction
        }
    }

    /**
     * Built for "randf_image_001"; same fields as PremiumAd, with both rows NoSlot.
     */
    data class DisplayAd(
        val nativeAdData: NativeAdData,
        val imageData: ImageData,
        val lpUrl: String,
        val iMarkText: String,
        val iMarkImage: Bitmap?,
        val iMarkOptoutUrl:String
    ): AdItem(topItem = NoSlot, bottomItem = NoSlot)

    /**
     * Built for "randf_video_001"; unlike DisplayAd it carries no ImageData, only the landing URL
     * and icon info.
     */
    data class DisplayVideoAd(
        val nativeAdData: NativeAdData,
        val lpUrl: String,
        val iMarkText: String,
        val iMarkImage: Bitmap?,
        val iMarkOptoutUrl:String
    ): AdItem(topItem = NoSlot, bottomItem = NoSlot)

    /**
     * Built for "randf_noad_001"; keeps the default TextSlot and ImageSlot rows and holds only the
     * raw payload.
     */
    data class DisplayNoAd(
        val nativeAdData: NativeAdData
    ): AdItem()

    /**
     * Returned by the factory for a null or unrecognised design code; uses the default rows.
     */
    object NoAd : AdItem()

    /**
     * Never produced by either factory in this class.
     */
    object SkippedAd : AdItem()

    /**
     * Tells the view what kind of content a row of the slot holds; the sealed set keeps a when
     * over it exhaustive.
     */
    sealed class ItemSlot {
        object NoSlot: ItemSlot() // 何も表示しない時
        object AdSlot: ItemSlot() // 広告文字列を表示する時
        object TextSlot: ItemSlot() // テキストを表示する時
        object ImageSlot: ItemSlot() // 画像を表示する時
    }

    // 広告データのファクトリーです。
    companion object {
        /**
         * @param data ネイティブ広告データ
         * @param isDarkMode ダークモードか否か
         * @return [AdItem] サブクラスかシングルトンを返します。
         */
        fun from(
            data: NativeAdData,
            isDarkMode: Boolean = ContextUtils.isDarkModeEnabled()
        ): AdItem {
            // The elvis at the end sends a null design code to NoAd, so only a non-null code
            // reaches the when below.
            return data?.designCode?.let {
                when (it) {
                    "ydn_infeed_002" -> {
                        ResponsiveAd(
                            nativeAdData = data,
                            title = data.title ?: "",
                            subText = data.principal ?: "",
                            lpUrl = data.lpUrl ?: "",
                            iMarkText = data.imarkText ?: "",
                            iMarkImage = if(isDarkMode) data.iconDarkImage else data.iconLightImage,
                            iMarkOptoutUrl = data.imarkOptoutUrl ?: "",
                            imageData = ImageData().apply {
                                // A null image URL becomes ""; width and height are passed through
                                // unchanged. The same three steps repeat for PremiumAd and
                                // DisplayAd.
                                setUrl(data.imageStandardUrl ?: "")
                                setWidth(data.imageStandardWidth)
                                setHeight(data.imageStandardHeight)
                            }
                        )
                    }
                    "premium_native_001" -> {
                        PremiumAd(
                            nativeAdData = data,
                            imageData =  ImageData().apply {
                                setUrl(data.imageStandardUrl ?: "")
                                setWidth(data.imageStandardWidth)
                                setHeight(data.imageStandardHeight)
                            },
                            lpUrl = data.lpUrl ?: "",
                            iMarkText = data.imarkText ?: "",
                            iMarkImage = if(isDarkMode) data.iconDarkImage else data.iconLightImage,
                            iMarkOptoutUrl = data.imarkOptoutUrl ?: ""
                        )
                    }
                    "randf_image_001" -> {
                        DisplayAd(
                            nativeAdData = data,
                            imageData = ImageData().apply {
                                setUrl(data.imageStandardUrl ?: "")
                                setWidth(data.imageStandardWidth)
                                setHeight(data.imageStandardHeight)
                            },
                            lpUrl = data.lpUrl ?: "",
                            iMarkText = data.imarkText ?: "",
                            iMarkImage = if(isDarkMode) data.iconDarkImage else data.iconLightImage,
                            iMarkOptoutUrl = data.imarkOptoutUrl ?: ""
                        )
                    }
                    "randf_video_001" -> {
                        DisplayVideoAd(
                            nativeAdData = data,
                            lpUrl = data.lpUrl ?: "",
                            iMarkText = data.imarkText ?: "",
                            iMarkImage = if(isDarkMode) data.iconDarkImage else data.iconLightImage,
                            iMarkOptoutUrl = data.imarkOptoutUrl ?: ""
                        )
                    }
                    "randf_noad_001" -> {
                        DisplayNoAd(
                            nativeAdData = data
                        )
                    }
                    else -> {
                        // 未対応のデザインコード
                        NoAd
                    }
                }
            } ?: NoAd
        }

        /**
         * @param data Googleネイティブ広告データ
         * @return [AdItem] サブクラスを返します。
         */
        fun from(
            data: NativeAd
        ): AdItem {
            // No validation here: every call wraps the given NativeAd in a new GoogleNativeAd.
            return GoogleNativeAd(
                nativeAdData = data
            )
        }
    }

}
