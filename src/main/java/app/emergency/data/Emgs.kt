/*
 * Groups one optional alert of each kind; any may be null.
 */
package app.emergency.data

data class EmgBundle(
    val emg1: EarthquakeAlert.Emg1Alert?,
    val emg2: EarthquakeAlert.Emg2Alert?,
    val emg3: EarthquakeAlert.Emg3Alert?,
)
