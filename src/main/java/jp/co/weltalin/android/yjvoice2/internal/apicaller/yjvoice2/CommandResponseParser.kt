/*
 * Parses a command answer body into a CommandResponse with Gson.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import com.google.gson.Gson

object CommandResponseParser {
    fun parse(body: String): CommandResponse = Gson().fromJson(body, CommandResponse::class.java)
}
