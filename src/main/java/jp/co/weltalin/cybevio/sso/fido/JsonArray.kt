/*
 * Maps each element of a JSONArray into a new mutable list, reading every element by index as
 * either a JSONObject or a String; the public functions pick the overload by the lambda's
 * parameter type.
 */
package jp.co.weltalin.cybevio.sso.fido

import org.json.JSONArray
import org.json.JSONObject

fun <R> JSONArray.mapJsonObjects(action: (JSONObject) -> R) = mapTo(mutableListOf(), action)

fun <R> JSONArray.mapStrings(action: (String) -> R) = mapTo(mutableListOf(), action)

private inline fun <C : MutableCollection<in R>, R> JSONArray.mapTo(
    destination: C,
    action: (JSONObject) -> R
): C {
    for (index in 0 until length()) {
        val element = getJSONObject(index)
        destination.add(action(element))
    }
    return destination
}

/**
 * Both overloads take a single-argument function and erase to the same JVM signature, so this one
 * needs its own JVM name.
 */
@JvmName("mapStringsTo")
private inline fun <C : MutableCollection<in R>, R> JSONArray.mapTo(
    destination: C,
    action: (String) -> R
): C {
    for (index in 0 until length()) {
        val element = getString(index)
        destination.add(action(element))
    }
    return destination
}
