package karaoke

/**
 * A karaoke hint and how many of its phrases have been read out.
 */
class KaraokeHintViewModel(val hint: KaraokeHint, var detectedCount: Int = 0)
