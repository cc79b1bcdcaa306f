package acookie

/**
 * Whether an A-Cookie request run is in progress. Callers that find it set only queue their
 * request for the running one to pick up.
 */
class RequestFlag {
    @Volatile
    var value: Boolean = false
}
