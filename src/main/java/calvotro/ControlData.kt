/*
 * Fields shared by config payloads: an A/B test label and a pattern.
 */
package calvotro

interface ControlData {
    val abTestLabel: String
    val pattern: String
}
