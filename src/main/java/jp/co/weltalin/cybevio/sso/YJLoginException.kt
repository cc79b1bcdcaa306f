package jp.co.weltalin.cybevio.sso

/**
 * A login failure. errorCode is the machine-readable reason, e.g. "interaction_required" or
 * "get_token_error"; the message describes it for logs.
 */
class YJLoginException(
    val errorCode: String,
    message: String
) : Exception(message)
