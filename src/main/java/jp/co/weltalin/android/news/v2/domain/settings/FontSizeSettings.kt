package jp.co.weltalin.android.news.v2.domain.settings

import app.settings.ListOrderStore

/**
 * The article font size that the user chose, kept by its order in the settings preferences.
 */
class FontSizeSettings(
    private val store: FontSizeStore = ListOrderStore()
) {
    /** The stored size; [FontSize.MEDIUM] while unset, or when the stored order is unknown. */
    fun load(): FontSize =
        FontSize.listOfSelect.getOrNull(store.load(FontSize.fontSizeIndex(FontSize.MEDIUM))) ?: FontSize.MEDIUM

    fun save(fontSize: FontSize) {
        store.save(FontSize.fontSizeIndex(fontSize))
    }
}
