package segmentation

/**
 * A recognized query to be split into search words; flag is the recognizer's default-on flag as
 * text ("true"/"false").
 */
data class SegmentationRequest(val text: String, val flag: String)
