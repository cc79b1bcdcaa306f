/*
 * Forwards each event to FirebaseAnalytics.logEvent by name and parameters. The two helpers build
 * the A/B-test events, one from a bare label and one from a ControlData's label and pattern.
 */
package app.tracking

import calvotro.ControlData
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends [AnalyticsEvent]s through Firebase Analytics.
 */
class AnalyticsSender(private val firebaseAnalytics: FirebaseAnalytics) {
    fun sendEvent(event: AnalyticsEvent) {
        firebaseAnalytics.logEvent(event.name, event.params)
    }

    fun sendScrollMissedTopicsModule(abTestLabel: String) {
        sendEvent(AnalyticsEvent.ScrollMissedTopicsModule(abTestLabel))
    }

    fun sendViewableEvent(controlData: ControlData) {
        sendEvent(AnalyticsEvent.ViewableEvent(controlData.abTestLabel, controlData.pattern))
    }
}
