package uistate

import androidx.lifecycle.MutableLiveData

/**
 * State of a one-shot request as a screen sees it: loading, done with a value, or failed.
 */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()

    data class Success<out T>(val data: T) : UiState<T>()

    data class Error(val throwable: Throwable) : UiState<Nothing>()
}

/**
 * A value that is meant to be handled once, e.g. after a configuration change the observer sees it
 * again but [getContentIfNotHandled] gives null.
 */
class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}

fun <T> MutableLiveData<UiState<Event<T>>>.setLoading() {
    value = UiState.Loading
}

fun <T> MutableLiveData<UiState<Event<T>>>.setSuccess(data: T) {
    value = UiState.Success(Event(data))
}

fun <T> MutableLiveData<UiState<Event<T>>>.setError(throwable: Throwable) {
    value = UiState.Error(throwable)
}
