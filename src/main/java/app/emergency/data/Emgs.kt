package app.emergency.data

/**
 * Each alert kind may be null independently of the others.
 */
data class Emgs(
    val emg1: EarthquakeAlert.Emg1?,
    val emg2: EarthquakeAlert.Emg2?,
    val emg3: EarthquakeAlert.Emg3?,
)
