package request

import com.google.gson.Gson

/**
 * The request that opens a recognition session; toBody() is its JSON.
 */
class RecognitionParams(val body: RequestBody) {
    fun toBody(): String = Gson().toJson(body)
}
