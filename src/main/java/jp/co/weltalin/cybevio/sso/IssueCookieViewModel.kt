/*
 * Exposes cookie issuing to the UI as LiveData state. slogin marks the state as loading, runs
 * IssueCookieUtil.slogin in viewModelScope, and then sets success or an error holding the thrown
 * exception. The factory builds the view model from three CreationExtras entries, which the caller
 * must supply under the keys declared here.
 */
package jp.co.weltalin.cybevio.sso

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewModelScope
import app.analytics.CustomLogTracker
import jp.co.weltalin.cybevio.domain.repository.CookieRepository
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import kotlinx.coroutines.launch
import uistate.Event
import uistate.UiState
import uistate.setError
import uistate.setLoading
import uistate.setSuccess

internal class IssueCookieViewModel(
    private val sloginUseCase: SloginUseCase,
    private val cookieRepository: CookieRepository,
    private val customLogger: CustomLogTracker
) : ViewModel() {

    private val mutableResult = MutableLiveData<UiState<Event<Unit>>>()
    /**
     * Observers get this read-only view, and only this class changes the state.
     */
    val result: LiveData<UiState<Event<Unit>>> = mutableResult

    fun slogin(dto: IssueCookieRequestDto) {
        // Loading is set before the coroutine starts, so observers see it at once.
        mutableResult.setLoading()
        viewModelScope.launch {
            // An IssueCookieException thrown inside, carrying its IssueCookieError, is handed
            // unchanged to setError.
            runCatching {
                IssueCookieUtil.slogin(
                    dto = dto,
                    sloginUseCase = sloginUseCase,
                    cookieRepository = cookieRepository,
                    customLogger = customLogger
                )
            }.fold(
                onSuccess = { mutableResult.setSuccess(Unit) },
                onFailure = { e -> mutableResult.setError(throwable = e) }
            )
        }
    }

    companion object {
        /**
         * These keys are anonymous objects, so a value can only be found under the same key
         * instance.
         */
        val sloginUseCaseKey = object : CreationExtras.Key<SloginUseCase> {}
        val cookieRepositoryKey = object : CreationExtras.Key<CookieRepository> {}
        val customLoggerKey = object : CreationExtras.Key<CustomLogTracker> {}

        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // If an entry is missing, its lookup gives null and the cast throws, so the view
                // model is never created.
                IssueCookieViewModel(
                    this[sloginUseCaseKey] as SloginUseCase,
                    this[cookieRepositoryKey] as CookieRepository,
                    this[customLoggerKey] as CustomLogTracker
                )
            }
        }
    }
}
