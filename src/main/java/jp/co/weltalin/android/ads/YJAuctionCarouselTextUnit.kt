package jp.co.weltalin.android.ads

/**
 * The unit a carousel text size is given in: pixels, scaled pixels or density-independent pixels.
 */
enum class YJAuctionCarouselTextUnit {
    PX,
    SP,
    DIP
}
