package jp.co.zalrorex.lysharedstorage

import sharedstorage.SharedData

/**
 * Result of reading shared data: Success carries the data, and an Error value otherwise. Being
 * sealed, a when over it needs no else branch.
 */
sealed interface GetSharedDataResponse {

    /**
     * The type for success response.
     *
     * @param data The retrieved data.
     */
    data class Success(val data: SharedData) : GetSharedDataResponse

    /**
     * The types for error responses.
     */
    enum class Error : GetSharedDataResponse {

        /**
         * The error response when no content providers are found.
         */
        NO_CONTENT_PROVIDERS,

        /**
         * The error response when no data is available.
         */
        NO_DATA_AVAILABLE,

        /**
         * The error response for not-permitted operation.
         */
        NOT_PERMITTED,

        /**
         * The error response for unknown condition.
         */
        UNKNOWN
    }
}
