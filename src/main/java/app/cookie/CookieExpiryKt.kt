package app.cookie

import app.cookie.mode.CookieMode

/**
 * Проверяет, устарела ли кука.
 *
 * @param mode выбранный режим работы с куками
 * @param value текущее значение куки
 * @param valueFlag флаг текущей куки
 * @param sharedValue значение общей куки
 * @param sharedValueFlag флаг общей куки
 * @param expire время истечения куки в секундах
 */
fun isCookieStale(
    mode: CookieMode,
    value: String,
    valueFlag: Boolean?,
    sharedValue: String?,
    sharedValueFlag: Boolean?,
    expire: Long
): Boolean {
    return when(mode) {
        CookieMode.UPDATE, CookieMode.ON_RESUME -> {
            // Stale on an empty value, a value or flag mismatch, or a passed expiry. Now is in
            // whole seconds, e.g. 1_700_000_000_500 ms gives 1_700_000_000.
            value.isEmpty() || value != sharedValue
                    || valueFlag != sharedValueFlag
                    || System.currentTimeMillis() / 1000 > expire
        }
        // These modes always report stale, whatever the inputs.
        CookieMode.LOGIN,
        CookieMode.LOGOUT,
        CookieMode.UPDATE_FORCIBLY -> true
    }
}
