// Stand-in for the custom-log SDK's link module builder (jp.co.weltalin.android.customlog), which no registry serves.
package jp.co.weltalin.android.customlog

/**
 * Builds one link module of a view log: the section name [module] ("sec") and its links, each
 * with its link name ("slk"), position ("pos") and optional extra parameters.
 */
open class CustomLogLinkModuleCreator(private val module: String) {
    private val links = CustomLogList<CustomLogMap>()

    open fun addLinks(link: String): CustomLogLinkModuleCreator = addLinks(link, null, null)

    open fun addLinks(link: String, position: String?): CustomLogLinkModuleCreator = addLinks(link, position, null)

    open fun addLinks(link: String, position: String?, params: CustomLogMap?): CustomLogLinkModuleCreator {
        val entry = CustomLogMap()
        params?.let { entry.putAll(it) }
        entry[KEY_LINK] = link
        if (position != null) {
            entry[KEY_POSITION] = position
        }
        links.add(entry)
        return this
    }

    /** The module with the links added so far. */
    fun get(): CustomLogMap = CustomLogMap().apply {
        put(KEY_MODULE, module)
        put(KEY_LINKS, CustomLogList(links))
    }

    companion object {
        const val KEY_MODULE = "sec"
        const val KEY_LINK = "slk"
        const val KEY_POSITION = "pos"
        const val KEY_LINKS = "links"
    }
}
