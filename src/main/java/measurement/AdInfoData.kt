package measurement

/**
 * What the measurement record knows of the ad itself: its design code, or null when unknown.
 */
internal data class AdInfoData(val designCode: String?)
