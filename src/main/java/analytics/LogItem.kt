package analytics

/**
 * sec selects the link module to group under; slk names the link.
 */
interface LogItem {
    val sec: String
    val slk: String
}
