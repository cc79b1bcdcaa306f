package analyticslistener

/**
 * Writes a string setting; a null value removes the key.
 */
interface PrefWriter {
    fun putString(key: String, value: String?)
}
