package app.tracking

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends [AnalyticsEvent]s through Firebase Analytics.
 */
class AnalyticsSender(private val firebaseAnalytics: FirebaseAnalytics) {
    fun sendEvent(event: AnalyticsEvent) {
        firebaseAnalytics.logEvent(event.name, event.params)
    }
}
