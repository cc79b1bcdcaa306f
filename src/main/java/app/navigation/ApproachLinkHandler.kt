/*
 * Sends a sports item's link URL through LinkLauncher's approach flow with the in-app browser
 * type, so a failed approach falls back to an in-app browser.
 */
package app.navigation

import android.app.Activity
import jp.co.weltalin.android.news.v2.domain.SportsUtility
import jp.co.weltalin.android.news.v2.domain.TransitionType
import analytics.EventData

class ApproachLinkHandler(
    private val activity: Activity
) {
    private val linkLauncher = LinkLauncher(activity)

    fun handleLink(
        data: SportsUtility,
        onApproachSuccess: (EventData) -> Unit
    ) {
        // Items without a link URL are ignored and the callback never fires.
        if (data.hasLinkUrl()) {
            linkLauncher.openApproach(data, TransitionType.APPROACH_IN_APP_BROWSER, data.linkUrl, onApproachSuccess)
        }
    }
}
