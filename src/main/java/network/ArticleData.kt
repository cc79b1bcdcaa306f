package network

import android.content.Context
import retrofit2.Call

/** [api.ApiErrors] under the name that some clients use. */
object ArticleData {
    @JvmStatic
    fun toErrorCode(context: Context?, call: Call<*>?, t: Throwable): Int = api.ApiErrors.fromFailure(context, call, t)
}
