/*
 * Turns a JSON response body into a CookieResponse, building the nested ACookie and its setCookie
 * list along the way. Parse is the only public entry point, and its helper extensions turn absent
 * or JSON-null keys into Kotlin null.
 */
package app.cookie

import org.json.JSONException
import org.json.JSONObject

data class CookieResponse(
    val responseCode: Int?,
    val message: String?,
    val status: Int?,
    val expire: Long?,
    val acookie: ACookie?
) {
    companion object {
        /**
         * Reads a response body whose JSON keys are the property names above, with acookie as a
         * nested object and setCookie as an array of {"url", "cookie"} objects. Absent keys read
         * as null; a null or malformed body gives null.
         */
        fun parse(body: String?): CookieResponse? {
            if (body == null) return null
            return try {
                val json = JSONObject(body)
                CookieResponse(
                    responseCode = json.optIntOrNull("responseCode"),
                    message = json.optStringOrNull("message"),
                    status = json.optIntOrNull("status"),
                    expire = if (json.isNull("expire")) null else json.getLong("expire"),
                    acookie = json.optJSONObject("acookie")?.let { parseACookie(it) }
                )
            } catch (e: JSONException) {
                // Any JSONException, even one from deep inside acookie or setCookie, discards the
                // whole response instead of returning a partial object.
                null
            }
        }

        private fun parseACookie(json: JSONObject): ACookie = ACookie(
            name = json.optStringOrNull("name"),
            value = json.optStringOrNull("value"),
            sharedValue = json.optStringOrNull("sharedValue"),
            backupValue = json.optStringOrNull("backupValue"),
            setCookie = json.optJSONArray("setCookie")?.let { array ->
                ArrayList<Map<String, String>>(array.length()).also { list ->
                    for (i in 0 until array.length()) {
                        val item = array.getJSONObject(i)
                        val map = HashMap<String, String>()
                        // Every key of each entry is copied, not only url and cookie, and a
                        // non-object array element throws.
                        item.keys().forEach { key -> map[key] = item.getString(key) }
                        list.add(map)
                    }
                }
            },
            preId = json.optStringOrNull("preId")
        )

        /**
         * isNull is true both for a missing key and for an explicit JSON null.
         */
        private fun JSONObject.optStringOrNull(key: String): String? =
            if (isNull(key)) null else getString(key)

        private fun JSONObject.optIntOrNull(key: String): Int? =
            if (isNull(key)) null else getInt(key)
    }
}
