/*
 * Screen that switches the logged-in account to the yid passed in its intent. On creation it
 * builds a SwitchAccountViewModel through CreationExtras and starts observing its result. On a
 * fresh start it then loads the stored id token for that yid and the snonce, and passes them with
 * the login manager settings to the view model's switch call. Loading adds a progress dialog.
 * Success or error dismisses the dialog, reports through SSOEventNotifier and finishes the
 * activity, so each launch ends with one outcome.
 */
package jp.co.weltalin.cybevio.sso

import datastore.SharedDataStore
import app.analytics.CustomLogTracker
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import di.AppContainer
import uistate.UiState
import event.EventObserver
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.domain.usecase.SaveLoginYidUseCase
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import logging.AuthLogger

/**
 * 別のアカウントにログイン切り替えるために、別のアカウントのIdtokenを取得するActivity
 */
internal class SwitchAccountActivity : AppCompatActivity() {

    private val accountRepository = SharedDataStore.getInstance()
    private val loginManager = YJLoginManager.getInstance()

    /**
     * Stays null until a Loading state arrives, so the later ?. dismiss calls do nothing if no
     * dialog was shown.
     */
    private var progressDialog: ProgressDialogFragment? = null

    private lateinit var viewModel: SwitchAccountViewModel

    /**
     * Each of the three keys must be set here, because the factory reads them when it builds the
     * view model.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider.create(
            owner = this,
            factory = SwitchAccountViewModel.factory,
            extras = MutableCreationExtras().apply {
                set(
                    SwitchAccountViewModel.sloginUseCaseKey,
                    SloginUseCase(applicationContext, AppContainer.sloginRepository)
                )
                set(
                    SwitchAccountViewModel.saveLoginYidUseCaseKey,
                    SaveLoginYidUseCase(applicationContext, accountRepository)
                )
                set(
                    SwitchAccountViewModel.customLoggerKey,
                    CustomLogTracker(applicationContext, loginManager.clientId)
                )
            }
        )[SwitchAccountViewModel::class]
    }

    private fun observeSloginEvent() {
        viewModel.result.observe(this, EventObserver { event ->
            when (event) {
                is UiState.Loading -> {
                    // 通信中画面を表示
                    progressDialog = ProgressDialogFragment.newInstance()
                        .also {
                            val bundle = Bundle()
                            bundle.putString(
                                "Message",
                                "通信中..."
                            )
                            it.arguments = bundle
                        }
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state has been saved, where a plain commit would throw.
                    supportFragmentManager
                        .beginTransaction()
                        .add(
                            progressDialog!!,
                            "jp.co.weltalin.cybevio.sso.SwitchAccountActivity.dialog"
                        )
                        .commitAllowingStateLoss()
                }
                is UiState.Success -> {
                    // 通信中画面を非表示
                    progressDialog?.dismissAllowingStateLoss()
                    // 切り替え成功通知
                    SSOEventNotifier.notifySwitchSuccess()
                    // 監視したい処理が終わったら finish()
                    finish()
                }
                is UiState.Error -> {
                    progressDialog?.dismissAllowingStateLoss()

                    val error = event.throwable
                    AuthLogger.log("SwitchAccountActivity", error.message)

                    // Only a SwitchAccountException sends a failure notice with its error code;
                    // any other throwable is logged and the activity finishes without notifying.
                    when (error) {
                        is SwitchAccountException -> {
                            SSOEventNotifier.notifySwitchFailure(error.error)
                        }
                    }
                    // 監視したい処理が終わったら finish()
                    finish()
                }
            }
        })
    }

    companion object {
        /**
         * Intent extra key for the yid of the account to switch to; a launch without it fails at
         * once with INVALID_YID_ERROR.
         */
        const val EXTRA_YID = "EXTRA_YID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        initViewModel()
        observeSloginEvent()

        // The request starts only on first creation; after recreation the retained view model
        // already holds the request and its result.
        if (savedInstanceState == null) {
            val yid = intent.getStringExtra(EXTRA_YID)
            if (yid == null) {
                // 通信中画面を非表示
                progressDialog?.dismissAllowingStateLoss()
                SSOEventNotifier.notifySwitchFailure(SwitchAccountError.INVALID_YID_ERROR)
                finish()
                return
            }
            // The token and snonce may be null; they go to switch unchanged.
            val idToken = accountRepository.getIdToken(applicationContext, yid)
            val snonce = accountRepository.getSnonce(applicationContext)
            val customUriScheme = loginManager.customUriScheme
            val clientId = loginManager.clientId
            val sdkVersion = YJLoginManager.getVersion()
            viewModel.switch(
                yid = yid,
                token = idToken,
                snonce = snonce,
                customUri = customUriScheme,
                clientId = clientId,
                sdkVersion = sdkVersion
            )
        }
    }
}
