package segmentation

/**
 * The query with its words separated.
 */
data class SegmentationResponse(val text: String)
