/*
 * Reads single fields from an org.json object without throwing: each public getter delegates to a
 * private reader that returns a fallback for a missing or JSON-null key, and logs and returns the
 * same fallback when the value has the wrong type.
 */
package app.ads

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import yjad.util.AdLogger

internal object JsonFieldReader {

    fun getInt(json: JSONObject, name: String): Int {
        return safeInt(json, name)
    }

    fun getJsonArray(json: JSONObject, name: String): JSONArray? {
        return safeArray(json, name)
    }

    fun getJsonObject(json: JSONObject, name: String): JSONObject? {
        return safeObject(json, name)
    }

    fun getString(json: JSONObject, name: String): String? {
        return safeString(json, name)
    }

    private fun safeInt(json: JSONObject, name: String): Int {
        return try {
            // isNull is true for both an absent key and an explicit JSON null, so both give -1,
            // which callers cannot tell apart from a stored -1.
            if (!json.isNull(name)) json.getInt(name) else -1
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
            -1
        }
    }

    private fun safeArray(json: JSONObject, name: String): JSONArray? {
        return try {
            if (!json.isNull(name)) json.getJSONArray(name) else null
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
            null
        }
    }

    private fun safeObject(json: JSONObject, name: String): JSONObject? {
        return try {
            // For example, if the field holds a string instead of an object, getJSONObject throws
            // and the catch returns null after logging.
            if (!json.isNull(name)) json.getJSONObject(name) else null
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
            null
        }
    }

    private fun safeString(json: JSONObject, name: String): String? {
        return try {
            if (!json.isNull(name)) json.getString(name) else null
        } catch (e: JSONException) {
            AdLogger.info("Failed to parse response : $name")
            AdLogger.info(e.toString())
            null
        }
    }
}
