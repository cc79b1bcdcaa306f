/*
 * Holds a ControlData pattern and A/B test label for the timeline comment display, and maps the
 * pattern string to an enum.
 */
package jp.co.weltalin.android.news.v2.domain.config

import calvotro.ControlData

data class TimelineDisplayComment(
    override val pattern: String = "",
    override val abTestLabel: String = ""
) : ControlData {
    enum class Pattern {
        DEFAULT,
        A,
        NONE
    }
    fun getPatternType(): Pattern {
        // Matching is case-sensitive, so "A" or the empty default becomes NONE.
        return when(pattern) {
            "default" -> Pattern.DEFAULT
            "a" -> Pattern.A
            else -> Pattern.NONE
        }
    }
}
