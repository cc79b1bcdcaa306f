package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

/**
 * The answer to the opening request: the session's request id and the terminal id the server
 * assigns (sent back as termId by later sessions).
 */
class RecognitionResponse(private val requestId: String? = null, private val term: String = "") {
    fun getRequestId(): String? = requestId
    fun getTerm(): String = term
}
