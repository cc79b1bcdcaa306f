package app.cookie.mode

/**
 * How the A-Cookie is checked: OFF and DNS_ONLY compare the stored cookie with the shared one,
 * the other modes skip that comparison.
 */
enum class CookieMode {
    OFF,
    DNS_ONLY,
    DATE_ONLY,
    DOMAIN_EXPRESS,
    FULL_AUTO
}
