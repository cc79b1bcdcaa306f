/*
 * Maps an integer area code to its AreaType, falling back to UNKNOWN when no value matches.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker

enum class AreaType(val value: Int) {
    AVAILABLE(0),
    GDPR(1),
    UNKNOWN(-1);

    companion object {
        fun fromValue(x: Int): AreaType {
            return AreaType.values().find { it.value == x } ?: UNKNOWN
        }
    }
}
