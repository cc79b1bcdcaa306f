/*
 * Runs a login use case in the view model scope and publishes one success or failure result
 * through a shared flow. The flow replays its latest value, so a collector that starts late still
 * gets the result. When the failure is a NeedReLoginError, deletion of the shared id token is
 * started first and the failure is emitted from its callback; any other failure is emitted at
 * once. Both dependencies come from CreationExtras keys read by the companion factory, so the
 * caller must set both.
 */
package jp.co.weltalin.cybevio.sso

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import jp.co.weltalin.cybevio.domain.usecase.SloginException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import slogin.SloginParams
import app.token.SharedIdTokenDeleter

internal class OneTapLoginViewModel(
    private val sloginUseCase: SloginUseCase,
    private val deleteSharedIdToken: SharedIdTokenDeleter
) : ViewModel() {

    /**
     * With replay 1 and DROP_OLDEST the buffer keeps only the newest result, so an emit never
     * suspends and tryEmit never fails.
     */
    private val mutableEvents = MutableSharedFlow<LoginResult>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = mutableEvents.asSharedFlow()

    sealed interface LoginResult {
        data object Success : LoginResult
        data object Failure : LoginResult
    }

    fun slogin(dto: SloginParams) {
        viewModelScope.launch {
            sloginUseCase.login(dto)
                .onSuccess {
                    mutableEvents.emit(LoginResult.Success)
                }
                .onFailure { error ->
                    when (error) {
                        is SloginException.ResponseUrlError.NeedReLoginError -> {
                            // tryEmit is used because it needs no coroutine; given the buffer
                            // settings it always succeeds.
                            deleteSharedIdToken.start {
                                mutableEvents.tryEmit(LoginResult.Failure)
                            }
                        }
                        else -> {
                            mutableEvents.emit(LoginResult.Failure)
                        }
                    }
                }
        }
    }

    companion object {
        val sloginUseCaseKey = object : CreationExtras.Key<SloginUseCase> {}
        val deleteSharedIdTokenKey = object : CreationExtras.Key<SharedIdTokenDeleter> {}

        /**
         * If a key was not set, the lookup gives null and the cast throws.
         */
        val factory = viewModelFactory {
            initializer {
                OneTapLoginViewModel(
                    this[sloginUseCaseKey] as SloginUseCase,
                    this[deleteSharedIdTokenKey] as SharedIdTokenDeleter
                )
            }
        }
    }
}
