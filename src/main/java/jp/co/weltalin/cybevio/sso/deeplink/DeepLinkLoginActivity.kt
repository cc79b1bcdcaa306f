/*
 * Handles a deep-link login. It reads a token and snonce from the launching intent and compares
 * the token's user with the account already signed in. It then finishes, shows an
 * account-selection screen, or runs a silent login through DeepLinkLoginViewModel. A successful
 * silent login fetches shared data and then starts an SsoLoginManager dialog with prompt "none".
 * Failed silent logins, dialog errors and selection errors go through LogoutInvisibleActivity, and
 * its result always ends the activity without login. dlToken, snonce and sloginPending are saved
 * across recreation so that a pending silent login can be observed again.
 */
package jp.co.weltalin.cybevio.sso.deeplink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.MutableCreationExtras
import di.AppContainer
import datastore.SharedDataStore
import app.token.SharedDataFetcher
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.sdk.R
import jp.co.weltalin.cybevio.sdk.SharedData
import jp.co.weltalin.cybevio.sso.BaseSsoActivity
import jp.co.weltalin.cybevio.sso.CurrentStore
import jp.co.weltalin.cybevio.sso.SSOEventNotifier
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.SsoLoginManager
import jp.co.weltalin.cybevio.sso.YJLoginException
import jp.co.weltalin.cybevio.sso.logout.LogoutInvisibleActivity
import kotlinx.coroutines.launch

class DeepLinkLoginActivity: BaseSsoActivity() {

    override fun getLoginTypeDetail(): SSOLoginTypeDetail =
        SSOLoginTypeDetail.DEEP_LINK_LOGIN

    /**
     * Raw deep-link token from the intent extras; it is parsed into DeepLinkToken only when a
     * valid session already exists.
     */
    private var dlToken: String? = null // idTokenString
    /**
     * Sent with dlToken to the silent login; if either value is null or empty, onCreate finishes
     * with failure.
     */
    private var snonce: String? = null
    /** True from the silent login request until its result is collected. */
    private var sloginPending = false
    /**
     * initViewModel runs before the restore and early-return branches in onCreate, so every later
     * path can use this.
     */
    private lateinit var viewModel: DeepLinkLoginViewModel
    /**
     * Set only by showPromptDialog; onKeyUp uses its webView to decide how the back key behaves.
     */
    private var loginDialog: SsoLoginManager? = null

    /**
     * Launchers are registered as property initializers so that registration happens before the
     * activity starts.
     */
    private val userSelectLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onUserSelectResult(result)
        }

    /**
     * Every logout launch ends in onLogoutResult, which finishes without login whatever the result
     * code is.
     */
    private val logoutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLogoutResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()

        // On recreation the intent is not evaluated again, so checkDeepLinkToken runs once per
        // login flow.
        if (savedInstanceState != null) {
            // 保存した値を復元
            dlToken = savedInstanceState.getString("dlToken")
            snonce = savedInstanceState.getString("snonce")
            sloginPending = savedInstanceState.getBoolean("sloginPending")
            // A silent login still running at recreation reports through the ViewModel.
            if (sloginPending) observeSloginEvent()
            return
        }

        dlToken = intent.extras?.getString("dlToken")
        snonce = intent.extras?.getString("snonce")
        // A missing isForce counts as false, so a different user gets the selection screen instead
        // of a forced silent login.
        val isForce = intent.extras?.getBoolean("isForce") ?: false

        if (dlToken.isNullOrEmpty() || snonce.isNullOrEmpty()) {
            // dlTokenまたはsnonceが空の場合は失敗として扱う
            finishLogin(false, true, false)
            return
        }

        // 通常の状態の場合の処理 (DLトークンとSNonceの両方が存在する場合)
        checkDeepLinkToken(dlToken!!, isForce)
    }

    override fun onSuccess() {
        finishLogin(true, true, true)
    }

    override fun onError(e: YJLoginException) {
        // An interaction_required error retries the SSO dialog with an empty prompt; any other
        // error code logs out and then finishes.
        if ("interaction_required" == e.errorCode) {
            showPromptDialog("")
        } else {
            logoutLauncher.launch(Intent(this, LogoutInvisibleActivity::class.java))
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Copied to a local so the null check also holds for the webView read, because
            // loginDialog is a mutable property.
            val currentLoginDialog = loginDialog
            val webView = currentLoginDialog?.webView
            if (webView != null) {
                val prompt = findViewById<View>(R.id.m)
                // 進捗メッセージが表示されている時、もしくはWebViewが戻るページがないとき
                if ((prompt != null && prompt.visibility == View.VISIBLE)
                    || !webView.canGoBack()) {
                    logoutLauncher.launch(Intent(this, LogoutInvisibleActivity::class.java))
                } else {
                    webView.goBack()
                }
                // Back is consumed whenever the dialog has a WebView; if there is none, false is
                // returned and the superclass is not called.
                return true
            }
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 再生成に備えてデータを退避
        outState.putString("dlToken", dlToken)
        outState.putString("snonce", snonce)
        outState.putBoolean("sloginPending", sloginPending)
    }

    private fun checkDeepLinkToken(dlToken: String, forceUserSelect: Boolean) {
        // With no valid session the token is never parsed, so a malformed token still goes
        // straight to silent login.
        if (YJLoginManager.hasValidSession(applicationContext)) {
            val current = SharedDataStore.getInstance()
            val alias = current.getAccountData(applicationContext)

            if (alias == null) {
                // savedAliasがnullの場合は失敗として扱う
                finishLogin(false, true, false)
                return
            }

            val dlIdToken = try {
                DeepLinkToken(dlToken)
            } catch (e: IdTokenException) {
                // dlTokenの解析中にエラーが発生した場合は失敗として扱う
                finishLogin(false, true, false)
                return
            }

            if (DeepLinkValidator.isDifferentUser(alias, dlIdToken,)) {
                // 異なるユーザー、かつforceUserSelectの場合はサイレントログイン
                if (forceUserSelect) {
                    logDeepLinkEvent("force", "different")
                    startSloginRequest()
                } else {
                    // 異なるユーザー、かつforceUserSelectがない場合はUI表示
                    logDeepLinkEvent("compare", "different")
                    // The deep-link account is sent as the source and the account currently in the
                    // app as the destination.
                    launchUserSelect(
                        dlIdToken.alias,
                        dlIdToken.userId,
                        alias.alias,
                        alias.yid
                    )
                }
            } else {
                // 同じユーザーの場合はログイン完了
                logDeepLinkEvent("compare", "same")
                finishLogin(true, true, false)
            }
        } else {
            // ログインが成立していないときはそのままDLでログイン処理
            logDeepLinkEvent("compare", "none")
            startSloginRequest()
        }
    }

    private fun startSloginRequest() {
        val config = YJLoginManager.getInstance()
        // Collection is set up before the request is made, so the result of this login is handled
        // by this observer.
        observeSloginEvent()
        // Saved in onSaveInstanceState; after recreation a true value makes onCreate observe the
        // results again.
        sloginPending = true
        viewModel.login(
            dlToken,
            snonce,
            config.getClientId(),
            config.getCustomUriScheme(),
            YJLoginManager.getVersion(),
        )
    }

    private fun initViewModel() {
        // ViewModel の作成
        val sloginRepository = AppContainer.sloginRepository

        // The use case is passed through CreationExtras under sloginUseCaseKey so the factory can
        // build the ViewModel with it.
        val extras = MutableCreationExtras().apply {
            set(DeepLinkLoginViewModel.sloginUseCaseKey,
                SloginUseCase(applicationContext, sloginRepository))
        }
        // A ViewModel scoped to this activity survives configuration changes, which lets a pending
        // login finish after recreation.
        viewModel = ViewModelProvider.create(
            this,
            factory = DeepLinkLoginViewModel.factory,
            extras,
        ).get(DeepLinkLoginViewModel::class)
    }

    private fun observeSloginEvent() {
        // viewModel.results を監視する。
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts each time
            // it returns there, so no launcher is started while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.results.collect { result ->
                    sloginPending = false
                    if (result == DeepLinkLoginViewModel.LoginResult.Success) {
                        val fetcher = SharedDataFetcher(applicationContext)
                        // The prompt dialog starts only from this callback, after shared data has
                        // been fetched.
                        fetcher.fetch { sharedData ->
                            onSharedDataReceived(sharedData)
                        }
                    } else if (result == DeepLinkLoginViewModel.LoginResult.Failure) {
                        logoutLauncher.launch(Intent(this@DeepLinkLoginActivity, LogoutInvisibleActivity::class.java))
                    }
                }
            }
        }
    }

    private fun onSharedDataReceived(sharedData: SharedData?) {
        // sharedData は null の可能性あり
        if (sharedData != null && sharedData.getSharedSnonce().isNotEmpty()) {
            // Only a non-empty shared snonce updates CurrentStore; null or empty data still goes
            // on to the dialog.
            CurrentStore.setCurrentFromValue(sharedData.getSharedSnonce())
        }

        // The "none" prompt here differs from the empty prompt used after interaction_required in
        // onError.
        showPromptDialog("none")
    }

    private fun finishWithoutLogin() {
        finishLogin(false, true, true)
    }

    private fun onUserSelectResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        // For a cancelled result, null data means the user backed out, while non-null data is
        // treated as an error.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data == null) {
                // 戻るボタンで戻った場合は終了
                logDeepLinkEvent("select", "back")
                SSOEventNotifier.notifyCancelDeepLinkLogin()

                pageId?.let { tracker.logActionWithData("login", it, "cancel") }
                finishLogin(false, false, false)
            } else {
                // 失敗の場合はSDKログアウト
                logDeepLinkEvent("select", "error")
                logoutLauncher.launch(Intent(this, LogoutInvisibleActivity::class.java))
            }
        } else {
            val bundle: Bundle? = data?.extras
            // A null bundle, or any id other than dst_alias, falls through to the source-account
            // branch.
            if ("dst_alias" == bundle?.getString("id")) {
                // 相手のアカウントを使う場合
                logDeepLinkEvent("select", "destination")
                bundle.getString("yid_dst")?.let {
                    SSOEventNotifier.notifySelectYid(it, false)
                }
                finishLogin(true, true, false)
            } else {
                // 現在のアカウントを使う
                logDeepLinkEvent("select", "source")
                // Only an explicit true from notifySelectYid cancels; a missing yid_src or a false
                // result goes on to silent login.
                if (bundle?.getString("yid_src")?.let {
                        SSOEventNotifier.notifySelectYid(
                            it,
                            true
                        )
                    } == true
                ) {
                    // true が返された場合はキャンセルとして処理
                    SSOEventNotifier.notifyCancelDeepLinkLogin()
                    pageId?.let { tracker.logActionWithData("login", it, "cancel") }
                    finishLogin(false, false, false)
                    return
                }
                // サイレントログインを開始する
                // ローディング開始
                sendLoadingMessage()
                // The silent login reuses the dlToken and snonce read in onCreate or restored from
                // saved state.
                startSloginRequest()
            }
        }
    }

    /**
     * The result code and data are ignored; logout always ends in a finish without login.
     */
    private fun onLogoutResult(activityResult: ActivityResult) {
        // logoutInvisibleActivity完了後はログインせずに終了
        finishWithoutLogin()
    }

    /**
     * プロンプト表示のダイアログ
     */
    private fun showPromptDialog(prompt: String) {
        // Each call replaces the previous manager, so onKeyUp always works with the most recently
        // started dialog.
        loginDialog = SsoLoginManager(
            this,
            this,
            prompt,
            loginTypeDetail
        )

        // ログインを開始
        loginDialog?.startLogin()
    }

    /**
     * DeepLinkログイン用ログ送信
     * @param subCategory サブカテゴリ
     * @param checkPoint チェックポイント
     */
    private fun logDeepLinkEvent(subCategory: String, checkPoint: String) {
        // The category is always "deeplink"; the subcategory and checkpoint pairs come from the
        // callers above.
        tracker.logActionWithData("deeplink", subCategory, checkPoint)
    }

    private fun launchUserSelect(
        dlAlias: String,
        dlUserId: String,
        appAlias: String,
        appUserId: String
    ) {
        sendFinishMessage()
        val config = YJLoginManager.getInstance()
        val intent = Intent(this, ShowUserSelectViewActivity::class.java)
        // The custom view info comes from the shared YJLoginManager configuration, not from the
        // deep link.
        intent.putExtra(
            "customViewInfo",
            config.getSelectYidViewInfo()
        )
        intent.putExtra("alias_src", dlAlias)
        intent.putExtra("yid_src", dlUserId)
        intent.putExtra("alias_dst", appAlias)
        intent.putExtra("yid_dst", appUserId)
        userSelectLauncher.launch(intent)
    }

    companion object
}
