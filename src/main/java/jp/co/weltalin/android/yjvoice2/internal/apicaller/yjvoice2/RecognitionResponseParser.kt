/*
 * Parses the opening request's answer body into a RecognitionResponse with Gson.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import com.google.gson.Gson

object RecognitionResponseParser {
    fun parse(body: String): RecognitionResponse = Gson().fromJson(body, RecognitionResponse::class.java)
}
