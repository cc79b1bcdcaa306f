/*
 * Decides whether a URL's host is the first-party domain or one of its subdomains. An unparsable
 * URL or an empty host counts as not first-party.
 */
package beacon

import android.text.TextUtils
import java.net.MalformedURLException
import java.net.URL

internal object FirstPartyUrlChecker {

    private val DOMAIN_FIRST_PARTY = "portal.example"
    private val DOMAIN_FIRST_PARTY_WITH_SUB = ".$DOMAIN_FIRST_PARTY"

    @JvmStatic
    fun isFirstPartyUrl(urlStr: String?): Boolean {
        val url: URL
        try {
            url = URL(urlStr)
        } catch (e: MalformedURLException) {
            return false
        }

        val host = url.host
        return if (TextUtils.isEmpty(host)) {
            false
        } else host.endsWith(DOMAIN_FIRST_PARTY_WITH_SUB) || host == DOMAIN_FIRST_PARTY
    }
}
