package measurement

/**
 * An ad request error as the error stream records it.
 */
internal data class ErrorInfoData(val errorCode: Int, val message: String)
