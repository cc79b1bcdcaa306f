package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import com.google.gson.Gson

/**
 * Reads a recognition API error body, {"statusCode":503,"message":"..."}.
 */
object Yjvoice2ApiErrorParser {
    fun parse(body: String): Yjvoice2ApiError = Gson().fromJson(body, Yjvoice2ApiError::class.java)
}
