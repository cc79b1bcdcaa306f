/*
 * Runs a login through SloginUseCase on viewModelScope and reports its outcome as a LoginResult on
 * uiEvents. Every failure ends in a logout and a Failure event; for NeedReLoginError the shared id
 * token deleter is started first, and the logout and Failure happen in its callback. The
 * inProgress flag ignores calls to slogin while an earlier one is running and is cleared after
 * either outcome.
 */
package jp.co.weltalin.cybevio.sso.chrome

import app.token.SharedIdTokenDeleter as DeleteSharedIdToken
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import jp.co.weltalin.cybevio.domain.usecase.LogoutUseCase as DeleteAccountUseCase
import jp.co.weltalin.cybevio.domain.usecase.SloginException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import slogin.SloginParams

class ChromeZeroTapLoginViewModel(
    private val sloginUseCase: SloginUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val deleteSharedIdToken: DeleteSharedIdToken,
) : ViewModel() {

    sealed interface LoginResult {
        data object Success : LoginResult
        data object Failure : LoginResult
    }

    companion object {
        /**
         * The creator must put each dependency into CreationExtras under these keys, since the
         * factory casts each looked-up value to a non-null type and that cast throws when a key is
         * absent.
         */
        val sloginUseCaseKey = object : CreationExtras.Key<SloginUseCase> {}
        val deleteAccountUseCaseKey = object : CreationExtras.Key<DeleteAccountUseCase> {}
        val deleteSharedIdTokenKey = object : CreationExtras.Key<DeleteSharedIdToken> {}
        val factory = viewModelFactory {
            initializer {
                ChromeZeroTapLoginViewModel(
                    this[sloginUseCaseKey] as SloginUseCase,
                    this[deleteAccountUseCaseKey] as DeleteAccountUseCase,
                    this[deleteSharedIdTokenKey] as DeleteSharedIdToken,
                )
            }
        }
    }

    /**
     * With replay = 1, a collector that subscribes after the result was sent still receives it,
     * and DROP_OLDEST lets a newer result replace an older one.
     */
    private val mutableEvents = MutableSharedFlow<LoginResult>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val uiEvents: SharedFlow<LoginResult> = mutableEvents.asSharedFlow()
    private var inProgress = false
    /**
     * Failure is sent with tryEmit, which can be called outside a coroutine, such as from the
     * deleter's callback, and the DROP_OLDEST buffer lets it always succeed.
     */
    private fun deleteAccountAndEmitFailure() {
        deleteAccountUseCase.logout()
        mutableEvents.tryEmit(LoginResult.Failure)
    }

    fun slogin(dto: SloginParams) {
        if(inProgress)return
        inProgress = true
        viewModelScope.launch {
            sloginUseCase.login(dto).onFailure {
                when (it) {
                    // 再ログインが必要な場合は共有IdTokenを削除してから失敗を通知する
                    is SloginException.ResponseUrlError.NeedReLoginError ->
                        deleteSharedIdToken.start { deleteAccountAndEmitFailure() }

                    else -> deleteAccountAndEmitFailure()
                }
                // Cleared once failure handling has been started, so a later slogin call is
                // accepted again.
                inProgress = false
            }.onSuccess {
                mutableEvents.emit(LoginResult.Success)
                inProgress = false
            }
        }
    }
}
