package measurement

/**
 * An ad request error as the error stream records it.
 */
internal data class AdErrorEvent2(val errorCode: Int, val message: String)
