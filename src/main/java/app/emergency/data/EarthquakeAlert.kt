/*
 * Models three kinds of emergency alert as a sealed hierarchy, each with a date and a fixed key.
 * isNewerThan passes the alert itself to ResultStore.getLastUpdated and is true only when date is
 * strictly greater, so an equal time counts as not newer.
 */
package app.emergency.data

import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.ResultStore

sealed class EarthquakeAlert {
    abstract val date: Long

    abstract val key: String

    // True when this alert is dated after the time stored for it.
    fun isNewerThan(closeTimeStore: ResultStore): Boolean {
        return date > closeTimeStore.getLastUpdated(this)
    }

    data class Emg1Alert(
        override val date: Long,
        val category: Int,
        val maxSeismicIntensity: String,
        val epicenterAreaName: String,
        val urlSmartphone: String,
        val text: String,
        val image: AreaLink?,
    ) : EarthquakeAlert() {
        /**
         * Constant per subtype, so all Emg1Alert instances share one key.
         */
        override val key: String = "KEY_EMG1_DATE"
    }

    data class Emg2Alert(
        override val date: Long,
        val level: Int,
        val urlSmartphone: String,
        val text: String,
        val image: AreaLink?,
    ) : EarthquakeAlert() {
        override val key: String = "KEY_EMG2_DATE"
    }

    data class Emg3Alert(
        override val date: Long,
        val title: String,
        val heading: String,
        val article: String,
        val url: String,
    ) : EarthquakeAlert() {
        override val key: String = "KEY_EMG3_DATE"
    }
}
