package app.cookie

import app.cookie.mode.CookieMode

/**
 * @param mode текущий режим
 * @param value текущая кука
 * @param valueFlag флаг текущей куки
 * @param sharedValue кука для сравнения с текущей
 * @param sharedFlag флаг куки для сравнения
 * @param backupValue резервная кука
 * @param backupFlag флаг резервной куки
 * @param attempts количество попыток
 * @return номер итога:
 * 0 - текущая кука не совпадает и попыток не было, либо установлен backupFlag
 * 1 - резервная кука есть, backupFlag не установлен
 * 2 - резервной куки нет
 */
fun validateCookie(
    mode: CookieMode,
    value: String,
    valueFlag: Boolean?,
    sharedValue: String?,
    sharedFlag: Boolean,
    backupValue: String?,
    backupFlag: Boolean,
    attempts: Int
): Int {
    when (mode) {
        CookieMode.UPDATE,
        CookieMode.ON_RESUME -> {
            if (value.isEmpty() || value != sharedValue || valueFlag != sharedFlag) {
                // A mismatch returns 0 only when attempts is 0; later attempts fall through to the
                // backup checks.
                if (attempts == 0) return 0
            }
            // A missing backup returns 2 even when backupFlag is set.
            if (backupValue.isNullOrEmpty()) return 2
            if (backupFlag) return 0
            return 1
        }
        // These modes skip the current-cookie comparison entirely.
        CookieMode.LOGIN,
        CookieMode.LOGOUT,
        CookieMode.UPDATE_FORCIBLY -> {
            if (backupValue.isNullOrEmpty()) return 2
            if (backupFlag) return 0
            return 1
        }
    }
}
