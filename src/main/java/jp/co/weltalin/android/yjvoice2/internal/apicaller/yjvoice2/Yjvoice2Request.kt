package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import com.google.gson.Gson
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command.Command

/**
 * A command to the open recognition session, sent as {"command":"terminate"}.
 */
internal class Yjvoice2Request(private val command: Command) {
    fun toBody(): String = Gson().toJson(mapOf("command" to command.value))
}
