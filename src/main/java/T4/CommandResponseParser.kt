package T4

import com.google.gson.Gson

object CommandResponseParser {
    fun parse(body: String): CommandResponse = Gson().fromJson(body, CommandResponse::class.java)
}
