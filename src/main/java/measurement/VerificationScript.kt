package measurement

/**
 * One verification script of an ad, as the ad response lists it for viewability measurement: the
 * script URL ("js"), the vendor key and the verification parameters. Any of them may be absent.
 */
data class VerificationScript(
    val url: String?,
    val vendorKey: String?,
    val params: String?
)
