package app.cookie.mode

/**
 * Why an A-Cookie request was queued. UPDATE and ON_RESUME request only when the stored cookie
 * is stale; LOGIN, LOGOUT and UPDATE_FORCIBLY always request.
 */
enum class CookieMode {
    UPDATE,
    ON_RESUME,
    LOGIN,
    LOGOUT,
    UPDATE_FORCIBLY
}
