/*
 * Runs a deep-link single sign-on login on the view model's coroutine scope and publishes the
 * outcome through a replaying shared flow as Success or Failure. login builds SloginParams with
 * createRequest and passes them to SloginUseCase. A missing argument or a failed use-case call
 * both end as Failure. The factory reads the use case from CreationExtras under sloginUseCaseKey,
 * so whoever creates the view model must supply that key.
 */
package jp.co.weltalin.cybevio.sso.deeplink

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import slogin.SloginParams

internal class DeepLinkLoginViewModel(
    private val sloginUseCase: SloginUseCase
) : ViewModel() {

    sealed interface LoginResult {
        data object Success : LoginResult
        data object Failure : LoginResult
    }

    /**
     * With replay = 1 the latest result is kept, so a collector that subscribes after login has
     * finished still receives it. A later login replaces it.
     */
    private val mutableResults = MutableSharedFlow<LoginResult>(replay = 1)
    val results: SharedFlow<LoginResult> = mutableResults

    private fun createRequest(
        dlToken: String?,
        snonce: String?,
        clientId: String?,
        uriScheme: String?,
        sdkVersion: String?
    ): SloginParams {
        // Token, nonce, client id and URI scheme are required, and a null in any of them throws.
        // login catches that and reports it as Failure. sdkVersion may be null and is passed on
        // unchanged.
        return SloginParams(
            accessToken = dlToken ?: throw Exception("token is null"),
            snonce = snonce ?: throw Exception("nonce is null"),
            clientId = clientId ?: throw Exception("clientId is null"),
            responseType = "deeplink",
            loginTypeDetail = SSOLoginTypeDetail.DEEP_LINK_LOGIN,
            customUriScheme = uriScheme ?: throw Exception("redirectUri is null"),
            version = sdkVersion,
        )
    }

    fun login(
        dlToken: String?,
        snonce: String?,
        clientId: String?,
        uriScheme: String?,
        sdkVersion: String
    ) {
        viewModelScope.launch {
            // runCatching sends a thrown exception and a failed Result, raised by getOrThrow, down
            // the same onFailure path.
            runCatching {
                sloginUseCase.login(
                    createRequest(
                        dlToken,
                        snonce,
                        clientId,
                        uriScheme,
                        sdkVersion
                    )
                ).getOrThrow()
            }.onSuccess {
                mutableResults.emit(LoginResult.Success)
            }.onFailure {
                mutableResults.emit(LoginResult.Failure)
            }
        }
    }

    companion object {
        val sloginUseCaseKey =
            object : CreationExtras.Key<SloginUseCase> {}

        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // If the extras lack sloginUseCaseKey, this lookup yields null and the cast
                // throws, so the view model is not created.
                DeepLinkLoginViewModel(this[sloginUseCaseKey] as SloginUseCase)
            }
        }
    }
}
