package jp.co.weltalin.android.news.v2.domain.settings

import androidx.annotation.StringRes
import app.context.getStringById
import jp.co.weltalin.android.news.R

/**
 * Article font size. [id] is the `font_size` sent to the article API,
 * [webRate] the WebView text zoom in percent.
 */
enum class FontSize(val id: String, val webRate: Int, @StringRes private val labelId: Int) {
    SMALL("small", 85, R.string.font_size_small),
    MEDIUM("medium", 100, R.string.font_size_medium),
    LARGE("large", 115, R.string.font_size_large),
    XLARGE("xlarge", 130, R.string.font_size_xlarge);

    val label: String
        get() = getStringById(labelId)

    companion object {
        /** The sizes in the order the selection dialog lists them. */
        @JvmStatic
        val listOfSelect: List<FontSize> = listOf(SMALL, MEDIUM, LARGE, XLARGE)

        /** The dialog labels, in [listOfSelect] order. */
        @JvmStatic
        fun fontSizeList(): Array<String> = listOfSelect.map { it.label }.toTypedArray()

        /** Index of [fontSize] in [listOfSelect]. */
        @JvmStatic
        fun fontSizeIndex(fontSize: FontSize): Int = listOfSelect.indexOf(fontSize)
    }
}
