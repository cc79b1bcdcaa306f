/*
 * Extends CustomLogLinkModuleCreator with helpers that add links by position, with extra
 * parameters, as a range, or marked as deep links. Each helper returns this, so calls chain before
 * the inherited get() produces the module map that trackers log.
 */
package analytics

import java.util.HashMap
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogMap

class LinkLogger(module: String) : CustomLogLinkModuleCreator(module) {
    /**
     * addLink does not add a plain link: it marks the link with deeplink=1 at position 0.
     */
    fun addLink(link: String) = addDeepLink(link)

    fun addDeepLink(link: String, position: Int = 0) = this.apply {
        val linkMap = CustomLogMap()

        linkMap.put("deeplink", "1")

        super.addLinks(link, position.toString(), linkMap)
    }

    /**
     * The single-argument override always uses position 0.
     */
    override fun addLinks(link: String) = this.apply { super.addLinks(link, "0") }

    fun addLinkWithPosition(link: String, position: Int) = this.apply { super.addLinks(link, position.toString()) }

    /**
     * An empty params map uses the two-argument call, so no empty extra map is attached to the
     * link.
     */
    fun addLinkWithParams(link: String, position: Int, params: Map<String, String> = HashMap()) = this.apply {
        if (params.isEmpty()) {
            super.addLinks(link, position.toString())
        } else {
            val linkMap = CustomLogMap(params)
            super.addLinks(link, position.toString(), linkMap)
        }
    }

    fun addLinkRange(link: String, from: Int, to: Int) = this.apply {
        // An inverted range adds nothing. For example, from=1 and to=3 adds positions 1, 2 and 3.
        if (from > to) return@apply

        for (i in from..to) {
            super.addLinks(link, i.toString())
        }
    }
}
