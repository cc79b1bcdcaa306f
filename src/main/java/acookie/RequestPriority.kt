package acookie

/**
 * Priority of the A-Cookie request being run; -1, below every request priority, while idle.
 */
class RequestPriority {
    @Volatile
    var value: Int = -1
}
