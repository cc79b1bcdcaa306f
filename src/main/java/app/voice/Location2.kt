package app.voice

/**
 * Position of the device for the recogniser, in degrees.
 */
data class Location2(val latitude: Double, val longitude: Double)
