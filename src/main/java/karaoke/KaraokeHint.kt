package karaoke

/**
 * The phrases a karaoke hint asks the user to read out.
 */
class KaraokeHint(val phrases: List<String>)
