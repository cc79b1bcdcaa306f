/*
 * Groups the colors used for an auction carousel ad into one immutable value.
 */
package jp.co.weltalin.android.ads

import androidx.annotation.ColorInt
import androidx.core.util.Pair

/**
 * Two palettes with equal fields compare as equal, and titleList may be null.
 */
data class YJAuctionCarouselColorPalette(
    @ColorInt val adViewBackground: Int,
    @ColorInt val imageBorder: Int,
    @ColorInt val title: Int,
    @ColorInt val highlight: Int,
    @ColorInt val principal: Int,
    val isDarkIIcon: Boolean,
    val titleList: List<Pair<Int, Int>>?,
)
