package jp.co.zalrorex.lysharedstorage

/**
 * Outcome of a delete request. The failure kinds are listed in Error.
 */
sealed interface DeleteDataResponse {

    /**
     * The types for error responses.
     */
    enum class Error : DeleteDataResponse {

        /**
         * The error response when no content providers are found.
         */
        NO_CONTENT_PROVIDERS,

        /**
         * The error response when no data was deleted.
         */
        NO_DATA_DELETED,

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
