package jp.co.weltalin.android.ads

/**
 * Card data of auction carousel ad.
 *
 * @property index card index
 * @property title title
 * @property imageUrl image URL
 * @property lpUrl lp URL
 */
data class YJAuctionCarouselCardData(
    val index: Int,
    val title: String,
    val imageUrl: String,
    val lpUrl: String,
)
