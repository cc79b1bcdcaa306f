/*
 * Converts commentator type strings to CommentatorType, mapping null or unrecognized values to
 * UNKNOWN.
 */
package jp.co.weltalin.android.news.v2.domain

enum class CommentatorType(val value: String) {
    AUTHOR("author"),
    PROFESSIONAL("professional"),
    CELEBRITY("celebrity"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun from(string: String?): CommentatorType {
            // The string "unknown" has no branch of its own. It reaches else and still yields
            // UNKNOWN.
            return when (string) {
                AUTHOR.value -> AUTHOR
                PROFESSIONAL.value -> PROFESSIONAL
                CELEBRITY.value -> CELEBRITY
                else -> UNKNOWN
            }
        }
    }
}
