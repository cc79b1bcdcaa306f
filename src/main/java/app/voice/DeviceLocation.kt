package app.voice

/**
 * Position of the device for the recogniser, in degrees.
 */
data class DeviceLocation(val latitude: Double, val longitude: Double)
