/*
 * Holds text with its pronunciation, plus optional confidence and timed tokens.
 */
package app.speech

data class NBestResult(
    val text: String,
    val pron: String,
    val confidence: Double? = null,
    val transcriptTokens: List<TranscriptToken>? = null
)
