/*
 * Holds a ControlData pattern and A/B test label. The pattern is exposed as an enum that is
 * recomputed on every read.
 */
package jp.co.weltalin.android.news.v2.domain.config

import calvotro.ControlData

data class TopMissedTopics(
    override val pattern: String = "",
    override val abTestLabel: String = ""
) : ControlData {
    enum class Pattern {
        DEFAULT,
        A,
        B,
        NONE
    }

    val patternType: Pattern
        get() {
            // Only exact lowercase matches count. Any other string, including the empty default,
            // becomes NONE.
            return when (pattern) {
                "default" -> Pattern.DEFAULT
                "a" -> Pattern.A
                "b" -> Pattern.B
                else -> Pattern.NONE
            }
        }
}
