/*
 * Immutable text-and-URL pair where both fields are nullable, so either may be absent.
 */
package ads.model

data class AnswerData(val text: String?, val url: String?)
