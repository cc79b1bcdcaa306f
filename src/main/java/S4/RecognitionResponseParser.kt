package S4

import com.google.gson.Gson

object RecognitionResponseParser {
    fun parse(body: String): RecognitionResponse = Gson().fromJson(body, RecognitionResponse::class.java)
}
