/*
 * Keeps Set-Cookie entries as a list of url/cookie maps and converts that list to a JSON string
 * and back. It also finds the entry whose cookie matches another by name, Domain and Path, with
 * parseCookie extracting those parts on both sides.
 */
package app.cookie

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CookieUtils {
    /**
     * Group 1 is one arbitrary character followed by everything up to a semicolon or dollar sign.
     * The match is case-sensitive, so a lowercase domain= is not found.
     */
    val domainRegex = "Domain=(.[^;\$]*)".toRegex()
    val pathRegex = "Path=(.[^;\$]*)".toRegex()

    // Найти индекс cookie в массиве
    fun indexOfCookie(cookieList: ArrayList<Map<String, String>>, cookie: String): Int {
        val parsed = parseCookie(cookie)
        // parseCookie returns empty strings for absent attributes, so cookies without Domain and
        // Path compare only by name.
        val cookieName = parsed["name"] ?: ""
        val cookieDomain = parsed["domain"] ?: ""
        val cookiePath = parsed["path"] ?: ""

        cookieList.forEachIndexed { index, item ->
            val parsedItem = parseCookie(item["cookie"] ?: "")
            if (parsedItem["name"] == cookieName &&
                parsedItem["domain"] == cookieDomain &&
                parsedItem["path"] == cookiePath
            ) {
                // Returns the first match, so later duplicates are never reached.
                return index
            }
        }
        return -1
    }

    // Преобразование списка Map<String, String> в JSON-строку
    fun toJsonString(cookieList: ArrayList<Map<String, String>>): String {
        val array = JSONArray()
        cookieList.forEach { map ->
            val obj = JSONObject(map)
            array.put(obj)
        }
        return array.toString()
    }

    // Парсинг JSON-строки обратно в список Map<String, String>
    fun parseCookieList(jsonString: String?): ArrayList<Map<String, String>> {
        if (jsonString.isNullOrEmpty()) return ArrayList()
        return try {
            val list = ArrayList<Map<String, String>>()
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.getJSONObject(i)
                val cookie = jsonObj.getString("cookie")
                val url = jsonObj.getString("url")
                // Only cookie and url are kept. An element missing either key throws, which
                // empties the whole result.
                list.add(mapOf("cookie" to cookie, "url" to url))
            }
            list
        } catch (e: JSONException) {
            logDebug("Failed to create cookie list from cookies.")
            ArrayList()
        }
    }

    // Парсинг строки cookie: вернуть Map {name, domain, path}
    fun parseCookie(cookie: String): Map<String, String> {
        var name = ""
        // The name is the text before the first =, so "id=5; Path=/" gives name id and path /.
        // Without any =, the name stays empty.
        val idx = cookie.indexOf("=")
        if (idx != -1) name = cookie.substring(0, idx)
        var domain = ""
        var path = ""
        // Используем regex для поиска
        domainRegex.find(cookie)?.let {
            if (it.groupValues.size == 2) {
                domain = it.groupValues[1]
            }
        }
        pathRegex.find(cookie)?.let {
            if (it.groupValues.size == 2) {
                path = it.groupValues[1]
            }
        }
        return mapOf("name" to name, "domain" to domain, "path" to path)
    }
}
