/*
 * Timeline size config; defaults to not large, empty label and pattern.
 */
package calvotro

data class TimelineTopicsSize(
    val isLarge: Boolean = false,
    override val abTestLabel: String = "",
    override val pattern: String = "",
) : ControlData
