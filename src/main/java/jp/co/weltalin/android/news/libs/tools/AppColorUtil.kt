/*
 * Turns color ints into hex strings and picks colors from a fixed palette by position. The palette
 * is built from five color resources and arranged so that cycling through it by index moves back
 * and forth across those colors.
 */
package jp.co.weltalin.android.news.libs.tools

import android.content.Context
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.news.R

/**
 * ui に関するユーティリティメソッドを提供する object クラスです
 */
object AppColorUtil {

    /**
     * カラーコードを文字列表現へ
     */
    @JvmStatic
    fun toHexString(color: Int): String {
        // Masking with 0xFFFFFF drops the alpha byte: 0xFF336699 becomes "#336699", and %06X pads
        // small values such as 0xFF into "#0000FF".
        return String.format("#%06X", 0xFFFFFF and color)
    }

    /**
     * 位置に応じてカラーパレットから色を選ぶための仕組み
     */
    @JvmStatic
    fun getColorForPosition(position: Int, context: Context): Int {
        val colors = getColorPalette(context)
        // Position must be non-negative, since Kotlin's % keeps the sign of the dividend. Example:
        // position 9 gives 9 % 8 = 1, which is color 2.
        return colors[position % colors.size]
    }

    /**
     * カラーパレットを取得する
     */
    @JvmStatic
    fun getColorPalette(context: Context): List<Int> {
        val activityAreaColor1 = ContextCompat.getColor(context, R.color.activity_area_color_1)
        val activityAreaColor2 = ContextCompat.getColor(context, R.color.activity_area_color_2)
        val activityAreaColor3 = ContextCompat.getColor(context, R.color.activity_area_color_3)
        val activityAreaColor4 = ContextCompat.getColor(context, R.color.activity_area_color_4)
        val activityAreaColor5 = ContextCompat.getColor(context, R.color.activity_area_color_5)
        // The eight entries run 1,2,3,4,5,4,3,2, so wrapping from the last entry (color 2) back to
        // the first (color 1) never puts the same color next to itself.
        return listOf(
                activityAreaColor1, activityAreaColor2, activityAreaColor3,
                activityAreaColor4, activityAreaColor5, activityAreaColor4,
                activityAreaColor3, activityAreaColor2
        )
    }
}
