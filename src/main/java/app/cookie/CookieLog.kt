package app.cookie

// Логирование отключено: сообщения никуда не выводятся.
internal fun logDebug(msg: String) = Unit

internal fun logInfo(msg: String) = Unit

/**
 * Shared text for failed removals; like every log call here, it has no effect.
 */
internal fun logRemoveError() = logDebug("Failed to remove Cookie.")
