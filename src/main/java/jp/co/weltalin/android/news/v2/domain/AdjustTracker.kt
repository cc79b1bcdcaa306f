/*
 * Reports an event to Adjust by its token, and again by its uuToken when that is non-null; nothing
 * is sent while the FeatureSwitch reports enabled.
 */
package jp.co.weltalin.android.news.v2.domain

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import feature.FeatureSwitch
import jp.co.weltalin.android.news.v2.ext.isEnabled

class AdjustTracker : AdjustService {
    override fun trackEvent(event: AdjustService.Event) {
        val featureSwitch = FeatureSwitch()
        if (featureSwitch.isEnabled()) {
            return
        }

        Adjust.trackEvent(AdjustEvent(event.token))

        val uuToken = event.uuToken
        if (uuToken != null) {
            Adjust.trackEvent(AdjustEvent(uuToken))
        }
    }
}
