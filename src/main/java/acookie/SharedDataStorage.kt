package acookie

import jp.co.zalrorex.lysharedstorage.GetSharedDataResponse
import jp.co.zalrorex.lysharedstorage.ShareDataResponse
import sharedstorage.SharedDataClient

/**
 * Read/Write Acookie Values to Shared Data Storage.
 */
class SharedDataStorage {

    /**
     * While null, readAcookie returns null and writeAcookie does nothing.
     */
    var dataClient: SharedDataClient? = null

    /**
     * Get a Acookie Value from Shared Data Storage.
     * @return Value or null.
     */
    fun readAcookie(): String? {
        // Every error outcome, and a null client, ends as null; only Success yields a value. The
        // key must match the one used in writeAcookie.
        return dataClient?.get("acookielibrary-acookie-value")?.let { result ->
            when (result) {
                GetSharedDataResponse.Error.NO_CONTENT_PROVIDERS -> {
                    // No-op
                }

                GetSharedDataResponse.Error.NO_DATA_AVAILABLE -> {
                    // No-op
                }

                GetSharedDataResponse.Error.NOT_PERMITTED -> {
                    // No-op
                }

                GetSharedDataResponse.Error.UNKNOWN -> {
                    // No-op
                }

                is GetSharedDataResponse.Success -> {
                    // Kotlin's String(ByteArray) decodes UTF-8, matching toByteArray in
                    // writeAcookie.
                    val resultString: String
                    result.data.value.let { byteArray ->
                        resultString = String(byteArray)
                    }
                    return resultString
                }
            }
            // Reached only for the error branches, since Success returns above.
            return null
        }
    }

    /**
     * Write a Acookie Value to Shared Data Storage.
     * @param aCookie Acookie Value to be written.
     */
    fun writeAcookie(aCookie: String) {
        // The write outcome is ignored; errors and success are all treated the same.
        dataClient?.share("acookielibrary-acookie-value", aCookie.toByteArray())?.let { result ->
            when (result) {
                ShareDataResponse.Error.NO_CONTENT_PROVIDERS -> {
                    // No-op
                }

                ShareDataResponse.Error.NOT_PERMITTED -> {
                    // No-op
                }

                ShareDataResponse.Error.UNKNOWN -> {
                    // No-op
                }

                ShareDataResponse.Success -> {
                    // No-op
                }
            }
        }
    }
}
