/*
 * Carries a content type, id and optional mTestId for view tagging.
 */
package app.analytics.ual

data class UALParams(val type: String, val id: String, val mTestId: String = "")
