package analytics

/**
 * sec selects the link module to group under; slk names the link.
 */
interface LogItem {
    val sec: String
    val slk: String

    /** The home screen's category tab bar. */
    sealed class Tab(override val sec: String, override val slk: String) : LogItem {
        /** A tap on a category tab. */
        object Tap : Tab("tab", "tap")
    }
}
