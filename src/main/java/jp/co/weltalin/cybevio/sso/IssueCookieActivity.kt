/*
 * Runs the slogin request and finishes the activity with its outcome. onCreate builds the
 * ViewModel, subscribes to its result, and then calls slogin with session data read from
 * SharedDataStore and YJLoginManager. Loading shows a progress dialog. Success or Error dismisses
 * it, reports through SSOEventNotifier and finishes the activity.
 */
package jp.co.weltalin.cybevio.sso

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import datastore.SharedDataStore
import uistate.UiState
import event.EventObserver
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import app.analytics.CustomLogTracker
import di.AppContainer

internal class IssueCookieActivity: AppCompatActivity() {

    private val loginManager = YJLoginManager.getInstance()
    private lateinit var viewModel: IssueCookieViewModel
    /**
     * Holds the last progress dialog added so that Success or Error can dismiss it; it is null
     * until the first Loading event.
     */
    private var dialogFragment: ProgressDialogFragment? = null

    companion object IntentFactory {
        fun createIntent(context: Context): Intent = Intent(context, IssueCookieActivity::class.java)
    }


    /**
     * Each dependency is stored under the key that IssueCookieViewModel exposes for it, and the
     * factory receives these extras.
     */
    private fun initViewModel() {
        val factory = IssueCookieViewModel.factory
        val extras = MutableCreationExtras().apply {
            set(IssueCookieViewModel.sloginUseCaseKey, SloginUseCase(applicationContext, AppContainer.sloginRepository))
            set(IssueCookieViewModel.cookieRepositoryKey, AppContainer.cookieRepository(applicationContext))
            set(IssueCookieViewModel.customLoggerKey, CustomLogTracker(applicationContext, loginManager.clientId))
        }
        // ViewModelProvider scopes the instance to this activity, so a configuration change reuses
        // the same ViewModel and its result.
        viewModel = ViewModelProvider.create(this, factory, extras)[IssueCookieViewModel::class]
    }

    private fun observeSloginEvent() {
        viewModel.result.observe(this, EventObserver { event ->
            when (event) {
                is UiState.Loading -> {
                    // Each Loading event creates a new fragment and overwrites the reference to
                    // any earlier one.
                    dialogFragment = ProgressDialogFragment.newInstance()
                    dialogFragment?.apply {
                        val bundle = Bundle().apply {
                            putString("Message", "通信中...")
                        }

                        arguments = bundle
                    }
                    dialogFragment?.also { dialog ->
                        supportFragmentManager.beginTransaction().apply {
                            // 新しくフラグメントを作る時はpopBackStackなく新しくaddする
                            add(dialog, "jp.co.weltalin.cybevio.sso.IssueCookieActivity.dialog")
                            commitAllowingStateLoss()
                        }
                    }
                }
                is UiState.Success -> {
                    // Dismissing while allowing state loss avoids an exception if the activity has
                    // already saved its state.
                    dialogFragment?.dismissAllowingStateLoss()
                    SSOEventNotifier.notifyIssueCookieSuccess()
                    finish()
                }
                is UiState.Error -> {
                    dialogFragment?.dismissAllowingStateLoss()
                    // Only an IssueCookieException carries an IssueCookieError; any other
                    // throwable finishes without a failure notification.
                    if (event.throwable is IssueCookieException) {
                        SSOEventNotifier.notifyIssueCookieFailure(event.throwable.error)
                    }
                    finish()
                }
            } })
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // viewModel is lateinit, so initViewModel must run before observeSloginEvent reads it.
        initViewModel()
        observeSloginEvent()

        val sharedDataStore = SharedDataStore.getInstance()
        val hasValidSession = YJLoginManager.hasValidSession(
            applicationContext
        )
        val idToken = sharedDataStore.getIdToken(applicationContext)
        val snonce = sharedDataStore.getSnonce(applicationContext)
        val customUriScheme = loginManager.customUriScheme
        val clientId = loginManager.clientId
        val sdkVersion = YJLoginManager.getVersion()

        // The values are passed on as they were read, with no checks in this activity.
        viewModel.slogin(
            IssueCookieRequestDto(
                isLoginNative = hasValidSession,
                idToken = idToken,
                snonce = snonce,
                customUri = customUriScheme,
                clientId = clientId,
                sdkVersion = sdkVersion
            )
        )

    }
}
