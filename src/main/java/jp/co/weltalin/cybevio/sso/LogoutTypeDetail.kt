/*
 * Maps each logout kind to a string value, and from does a linear lookup that returns null for any
 * unknown string.
 */
package jp.co.weltalin.cybevio.sso

enum class LogoutTypeDetail(val value: String) {
    NORMAL("normal"), DELETE_ID("delete_id");

    companion object {
        @JvmStatic
        fun from(value: String): LogoutTypeDetail? {
            for (logoutTypeDetail in values()) {
                if (logoutTypeDetail.value == value) {
                    return logoutTypeDetail
                }
            }
            return null
        }
    }
}
