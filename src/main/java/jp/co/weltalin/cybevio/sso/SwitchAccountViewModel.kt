/*
 * Runs an account switch in a ViewModel. switch() logs a start action, then launches in
 * viewModelScope: it marks result as loading, checks the nullable inputs and builds SloginParams
 * through createRequest, and calls SloginUseCase.login. On success it saves the yid, logs success
 * and posts success. On any failure it logs failure and turns the throwable into a
 * SwitchAccountException before posting it as an error. The three dependencies come from
 * CreationExtras through the companion factory, so the creator must supply all three keys.
 */
package jp.co.weltalin.cybevio.sso

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.CustomLogTracker
import jp.co.weltalin.cybevio.domain.usecase.SaveLoginYidUseCase
import jp.co.weltalin.cybevio.domain.usecase.SloginException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import kotlinx.coroutines.launch
import slogin.SloginParams
import uistate.Event
import uistate.UiState
import uistate.setError
import uistate.setLoading
import uistate.setSuccess

internal class SwitchAccountViewModel(
    private val sloginUseCase: SloginUseCase,
    private val saveLoginYidUseCase: SaveLoginYidUseCase,
    private val customLogger: CustomLogTracker
) : ViewModel() {

    companion object {
        /**
         * Each key is a separate anonymous object, so lookups match by identity and the caller
         * must set these same key instances in its extras.
         */
        val sloginUseCaseKey: CreationExtras.Key<SloginUseCase> = object : CreationExtras.Key<SloginUseCase> {}
        val saveLoginYidUseCaseKey: CreationExtras.Key<SaveLoginYidUseCase> = object : CreationExtras.Key<SaveLoginYidUseCase> {}
        val customLoggerKey: CreationExtras.Key<CustomLogTracker> = object : CreationExtras.Key<CustomLogTracker> {}

        /**
         * The casts fail when a key is missing from the extras, so creation cannot succeed without
         * all three dependencies.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                SwitchAccountViewModel(
                    sloginUseCase = this[sloginUseCaseKey] as SloginUseCase,
                    saveLoginYidUseCase = this[saveLoginYidUseCaseKey] as SaveLoginYidUseCase,
                    customLogger = this[customLoggerKey] as CustomLogTracker
                )
            }
        }
    }

    /**
     * Only this class writes the state; observers get the read-only result view.
     */
    private val mutableResult = MutableLiveData<UiState<Event<Unit>>>()
    val result: LiveData<UiState<Event<Unit>>> = mutableResult

    fun switch(
        yid: String,
        token: String?,
        snonce: String?,
        customUri: String?,
        clientId: String?,
        sdkVersion: String
    ) {
        // The start entry is written before the coroutine is launched.
        customLogger.logAction("switch_account", "", "start")

        viewModelScope.launch {
            mutableResult.setLoading()

            // Two kinds of failure land in the same onFailure: validation exceptions thrown by
            // createRequest, and a failed Result from login, which getOrThrow rethrows.
            runCatching {
                // 入力した情報を元にSSO認証のリクエストデータを作成
                val params = createRequest(
                    token = token,
                    snonce = snonce,
                    customUri = customUri,
                    clientId = clientId,
                    sdkVersion = sdkVersion,
                )
                // SSO認証
                sloginUseCase.login(params).getOrThrow()
            }.onSuccess {
                // アカウントの切り替え完了後にログイン済みのyidを保存
                saveLoginYidUseCase.save(yid)
                // 成功
                customLogger.logAction("switch_account", "", "success")
                // This runs only after save(yid) returns; an exception from save or logging is
                // thrown out of onSuccess and is not routed to onFailure.
                mutableResult.setSuccess(Unit)
            }.onFailure {
                customLogger.logAction("switch_account", "", "failure")
                // For example, a null snonce makes createRequest throw
                // SwitchAccountException(INVALID_SNONCE_ERROR), which passes through unchanged. A
                // NetworkError becomes NETWORK_ERROR, and any unmatched throwable becomes
                // SYSTEM_SERVER_ERROR.
                val e = when (it) {
                    // 処理済の場合はそのまま使用
                    is SwitchAccountException -> it
                    // SSO認証の再ログインエラーの置換
                    is SloginException.ResponseUrlError.NeedReLoginError -> {
                        SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR)
                    }
                    is SloginException.NetworkError -> {
                        SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
                    }
                    else -> {
                        SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
                    }
                }
                mutableResult.setError(e)
            }
        }
    }

    /**
     * Checks run in a fixed order: token, snonce, customUri, clientId. When several are null, the
     * first one decides the error code. Only null is rejected; empty strings pass.
     */
    private fun createRequest(
        token: String?,
        snonce: String?,
        customUri: String?,
        clientId: String?,
        sdkVersion: String
    ): SloginParams {
        // 入力チェック
        val idTokenChecked =
            token ?: throw SwitchAccountException(SwitchAccountError.INVALID_IDTOKEN_ERROR)
        val snonceChecked =
            snonce ?: throw SwitchAccountException(SwitchAccountError.INVALID_SNONCE_ERROR)
        val customUriChecked = customUri
            ?: throw SwitchAccountException(SwitchAccountError.INVALID_CUSTOM_URI_SCHEME_ERROR)
        val clientIdChecked = clientId
            ?: throw SwitchAccountException(SwitchAccountError.INVALID_CLIENT_ID_ERROR)

        // The checked token goes into accessToken, the response type is fixed, and the detail is
        // always SWITCH_ACCOUNT.
        return SloginParams(
            accessToken = idTokenChecked,
            snonce = snonceChecked,
            responseType = "suggest",
            clientId = clientIdChecked,
            version = sdkVersion,
            loginTypeDetail = SSOLoginTypeDetail.SWITCH_ACCOUNT,
            customUriScheme = customUriChecked
        )
    }
}
