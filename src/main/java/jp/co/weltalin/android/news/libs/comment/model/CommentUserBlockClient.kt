/*
 * Sends requests that block or unblock a comment user and reports each outcome through a
 * ResultCallback. The Builder creates the instance and stores the context and callback. Its
 * build() then reads the access token and B cookie, puts them into the request headers, and
 * creates the OkHttp client and Retrofit Service, so build() must run before blockUser or
 * unblockUser. The client is its own Retrofit Callback. An inFlight flag allows one request at a
 * time, and the stored userId is returned in the success result.
 */
package jp.co.weltalin.android.news.libs.comment.model

import api.ApiErrors
import api.ServiceFactory
import api.ClientFactory
import api.ClientConfig
import api.ResultCallback

import android.content.Context
import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.Gson

import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.RennoZo
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.domain.comment.CommentErrorResponse

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

class CommentUserBlockClient : Callback<Unit> {

    @Keep
    data class BlockUser constructor(@Suppress("unused") val userId: String = "")

    class Builder(context: Context) {
        /**
         * The client is created at once, and the builder writes straight into its private fields
         * as further calls are made.
         */
        private val client = CommentUserBlockClient().apply { this.context = context }

        fun setCallback(callback: ResultCallback<BlockUser>?): Builder {
            client.callback = callback
            return this
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun build(): CommentUserBlockClient {
            // A missing token or cookie is only logged, and the client is still built with
            // whatever values were read.
            client.accessToken = OldCybeVio.getAccessToken(client.context)
            if (TextUtils.isEmpty(client.accessToken)) {
                RennoZo.warn(Builder::class.java.simpleName, "access token is empty")
            }
            val bcookie = Bcookie.getBcookie(client.context)
            if (TextUtils.isEmpty(bcookie)) {
                RennoZo.warn(Builder::class.java.simpleName, "B Cookie is empty")
            }
            val headerEntries = ClientConfig()
            headerEntries.setAccessToken(client.accessToken)
            headerEntries.setBcookie(bcookie)
            headerEntries.setUserAgent(UserAgent.get(client.context))
            client.httpClient = ClientFactory.createClient(headerEntries)
            client.service = ServiceFactory.createService(Service::class.java, client.httpClient)
            return client
        }
    }

    private var context: Context? = null
    private var callback: ResultCallback<BlockUser>? = null
    private var accessToken: String? = null
    private var httpClient: OkHttpClient? = null
    private var service: Service? = null
    private var call: Call<Unit>? = null
    /**
     * While this is true, new block or unblock calls are dropped without any callback.
     */
    private var inFlight = false
    private var userId = ""

    fun blockUser(userId: String) {
        // An empty userId or a pending request returns without calling back.
        if (inFlight || userId.isEmpty()) {
            return
        }

        this.inFlight = true
        // Kept for onResponse, which wraps it in BlockUser; only one request runs at a time, so it
        // matches the answered call.
        this.userId = userId
        call = service?.post(CommentBlockRequestBody(userId))
        call?.enqueue(this)
    }

    fun unblockUser(userId: String) {
        if (inFlight || userId.isEmpty()) {
            return
        }

        this.inFlight = true
        this.userId = userId
        call = service?.delete(CommentBlockRequestBody(userId))
        call?.enqueue(this)
    }

    override fun onFailure(call: Call<Unit>, t: Throwable) {
        // The flag is cleared before the callback, so the callback can start the next request.
        this.inFlight = false
        RennoZo.error(CommentUserBlockClient::class.java.simpleName, "API Request Failure", t)
        callback?.onError(ApiErrors.fromFailure(context, call, t))
    }

    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
        this.inFlight = false
        // With no callback there is nothing to report, but inFlight has already been cleared
        // above.
        if (callback == null) return

        if (response.isSuccessful) {
            callback?.onSuccess(BlockUser(userId))
            return
        }

        val body = response.errorBody()
        // A missing body becomes an empty string, and Gson returns null for that, which the safe
        // calls below absorb.
        val value = body?.string() ?: ""
        try {
            val errorResponse = Gson().fromJson(value, CommentErrorResponse::class.java)
            errorResponse?.error?.let { detail ->
                detail.status?.let {
                    // Only this pair maps to -16. For example, a 403 with any other code falls
                    // through and reports 403.
                    if (it == 403 && detail.code == "E_003") {
                        callback?.onError(-16)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            // the error body is not a parsable error response
        }
        // Any other unsuccessful response reports its HTTP status, such as 500.
        callback?.onError(response.code())
    }

    interface Service {
        @POST("v1/commentProfile/blocks")
        fun post(@Body body: CommentBlockRequestBody): Call<Unit>

        @HTTP(method = "DELETE", path = "v1/commentProfile/blocks", hasBody = true)
        fun delete(@Body body: CommentBlockRequestBody): Call<Unit>
    }

    @Keep
    data class CommentBlockRequestBody constructor(@Suppress("unused") val userId: String = "", @Suppress("unused") val os: String = "android")
}
