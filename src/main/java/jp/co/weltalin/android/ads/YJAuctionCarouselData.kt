/*
 * Bundles the colors, margins, image border settings and text settings of an auction carousel ad
 * into one immutable value.
 */
package jp.co.weltalin.android.ads

import androidx.annotation.ColorInt
import androidx.core.util.Pair

/**
 * Each text size field sits beside its own YJAuctionCarouselTextUnit field, so title and principal
 * text can use different units. The titleColorList field may be null.
 */
data class YJAuctionCarouselData(
    @ColorInt val adViewBackgroundColor: Int,
    val verticalMargin: Int,
    val horizontalMargin: Int,
    val imageBorderWidth: Int,
    @ColorInt val imageBorderColor: Int,
    val imageBorderRadius: Int,
    val titleSize: Float,
    val titleTextUnit: YJAuctionCarouselTextUnit,
    val titleHeight: Float,
    @ColorInt val titleColor: Int,
    @ColorInt val highlightColor: Int,
    val principalSize: Float,
    val principalTextUnit: YJAuctionCarouselTextUnit,
    @ColorInt val principalColor: Int,
    val isDarkIIcon: Boolean,
    val titleColorList: List<Pair<Int, Int>>?,
)
