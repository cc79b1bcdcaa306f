/*
 * Declares callbacks for an earthquake alert and for opening a URL tied to that alert.
 */
package app.emergency

import app.emergency.data.EarthquakeAlert

/**
 * 緊急情報のリスナーを定義します.
 */
interface EmergencyListener {

  fun onEmergency(emg: EarthquakeAlert)

  fun openEmergencyUrl(emg: EarthquakeAlert, url: String)
}
