/*
 * Runs a zero-tap login through the injected use case and reports one Success or Failure per call
 * on a shared flow. A re-login error first deletes the shared ID token and reports Failure only
 * from that deletion's callback. Other failures are reported at once. The companion factory builds
 * the model from two CreationExtras keys.
 */
package jp.co.weltalin.cybevio.sso

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.token.SharedIdTokenDeleter
import jp.co.weltalin.cybevio.domain.usecase.SloginException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import slogin.SloginParams

class ZeroTapLoginViewModel(
    private val sloginUseCase: SloginUseCase,
    private val deleteSharedIdToken: SharedIdTokenDeleter
) : ViewModel() {
    sealed interface LoginResult {
        data object Success : LoginResult
        data object Failure : LoginResult
    }

    /**
     * A single replayed slot with DROP_OLDEST keeps the latest result for collectors that
     * subscribe late, and it means tryEmit never fails.
     */
    private val _loginResult = MutableSharedFlow<LoginResult>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val loginResult = _loginResult.asSharedFlow()


    fun login(dto: SloginParams) {
        viewModelScope.launch {
            sloginUseCase.login(dto)
                .onSuccess {
                    _loginResult.emit(LoginResult.Success)
                }
                .onFailure { throwable ->
                    if (throwable is SloginException.ResponseUrlError.NeedReLoginError) {
                        deleteSharedIdToken.start {
                            // The non-suspending tryEmit is used here, and with the replay slot
                            // dropping its oldest value it always succeeds.
                            _loginResult.tryEmit(LoginResult.Failure)
                        }
                    } else {
                        _loginResult.emit(LoginResult.Failure)
                    }
                }
        }
    }

    companion object {
        val sloginUseCaseKey = object : CreationExtras.Key<SloginUseCase> {}
        val deleteSharedIdTokenKey = object : CreationExtras.Key<SharedIdTokenDeleter> {}
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Both extras must be supplied, because a missing one makes the cast throw when
                // the model is created.
                ZeroTapLoginViewModel(
                    sloginUseCase = get(sloginUseCaseKey) as SloginUseCase,
                    deleteSharedIdToken = get(deleteSharedIdTokenKey) as SharedIdTokenDeleter
                )
            }
        }
    }
}
