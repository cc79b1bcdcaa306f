package jp.co.weltalin.android.news.v2.domain.settings

/**
 * Keeps the chosen font size as its order, the position in [FontSize.listOfSelect].
 */
interface FontSizeStore {
    /** The stored order, or [defaultOrder] while nothing is stored. */
    fun load(defaultOrder: Int): Int

    fun save(order: Int)
}
