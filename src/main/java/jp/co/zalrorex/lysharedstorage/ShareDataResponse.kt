package jp.co.zalrorex.lysharedstorage

/**
 * Result of sharing data. Success carries no payload, so a type check is enough. Failures use
 * Error.
 */
sealed interface ShareDataResponse {

    /**
     * The response for success.
     */
    data object Success : ShareDataResponse

    /**
     * The types for error responses.
     */
    enum class Error : ShareDataResponse {

        /**
         * The error response when no content providers are found.
         */
        NO_CONTENT_PROVIDERS,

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
