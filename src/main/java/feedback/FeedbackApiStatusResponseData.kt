/*
 * Public result of the status request, and both flags are null when the response could not be
 * parsed.
 */
package feedback

data class FeedbackApiStatusResponseData constructor(
  val bl: Boolean?,
  val en: Boolean?,
)
