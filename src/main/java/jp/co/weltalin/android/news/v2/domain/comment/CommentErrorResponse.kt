/*
 * Models the JSON error body returned for a failed comment request, and turns a thrown HTTP
 * failure into its inner error object by parsing that body with Gson.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import retrofit2.HttpException

data class CommentErrorResponse(
    @SerializedName("error") val error: ErrorResponse? = null
) {
    data class ErrorResponse(
        @SerializedName("status") val status: Int? = null,
        @SerializedName("code") val code: String? = "",
        @SerializedName("message") val message: String? = "",
        @SerializedName("detail") val detail: String? = ""
    )

    fun throwableToErrorResponse(throwable: Throwable) = when (throwable) {
        is HttpException -> {
            // A missing response or error body becomes an empty string. Parsing that, or malformed
            // JSON, ends in the catch and yields null.
            val body = throwable.response()?.errorBody()?.string() ?: ""
            try {
                Gson().fromJson(body, CommentErrorResponse::class.java).error
            } catch (e: Exception) {
                null
            }
        }
        else -> {
            // Failures that are not HTTP errors carry no body, so they map to null.
            null
        }
    }

    override fun toString(): String {
        return "Error(error=$error)"
    }
}
