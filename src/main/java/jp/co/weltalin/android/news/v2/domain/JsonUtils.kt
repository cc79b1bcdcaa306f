/*
 * Gson-based helpers that convert JSON text to objects and back; failures yield null or an empty
 * string instead of throwing.
 */
package jp.co.weltalin.android.news.v2.domain

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import java.lang.reflect.Type

fun <T> parse(json: String, typeOfT: Type): T? {
    return try {
        Gson().fromJson(json, typeOfT)
    } catch (e: JsonSyntaxException) {
        null
    }
}

fun toJson(jsonObject: Any): String {
    return try {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        gson.toJson(jsonObject)
    } catch (e: Exception) {
       ""
    }
}
