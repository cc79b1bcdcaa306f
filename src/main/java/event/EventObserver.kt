package event

import androidx.lifecycle.Observer
import uistate.Event
import uistate.UiState

/**
 * Passes each state to [onState], except a success whose event was already handled (as happens
 * when a screen observes again after a configuration change).
 */
class EventObserver<T>(private val onState: (UiState<T>) -> Unit) : Observer<UiState<Event<T>>> {
    override fun onChanged(value: UiState<Event<T>>) {
        when (value) {
            is UiState.Success -> value.data.getContentIfNotHandled()?.let { onState(UiState.Success(it)) }
            is UiState.Loading -> onState(UiState.Loading)
            is UiState.Error -> onState(value)
        }
    }
}
