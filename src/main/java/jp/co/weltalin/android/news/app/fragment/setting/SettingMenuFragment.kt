/*
 * Settings menu screen. onViewCreated binds each row to a handler that, only while the fragment is
 * resumed, opens another settings screen in GeneralActivity, a browser page or a separate
 * activity. On every resume it sends a page view and reads the login state, which controls the
 * visibility of login-only rows and, when logged in, starts an asynchronous user info request
 * whose result fills the account title. Subscriptions collect in a CompositeDisposable that is
 * cleared in onStop, so a pending request cannot update the views after the screen stops. As a
 * StateDialogFragment listener, it dismisses the child dialog tagged SETTING_FRAGMENT_DIALOG on
 * the primary button and ignores the other callbacks.
 */
package jp.co.weltalin.android.news.app.fragment.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import app.context.ContextUtils
import app.databinding.NestedScrollBinding
import app.text2.RequestParamsBuilder
import base.CloseOnUpFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.SettingFragment
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.disaster.view.DisasterListFragment
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment
import jp.co.weltalin.android.news.v2.app.settings.display.DisplaySettingFragment
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.ext.isEnabled
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject
import jp.co.weltalin.cybevio.sso.DeleteIdActivity
import feature.FeatureSwitch

/**
 * 設定のメニュー画面
 */
@StabilityInferred(parameters = 0)
class SettingMenuFragment : CloseOnUpFragment(), StateDialogFragment.StateDialogListener {

    private var binding: NestedScrollBinding? = null
    private val analytics: DefaultPageViewSender = DefaultPageViewSender()
    private val miffyService: MiffyExperiment = MiffyServiceImpl()
    /**
     * Holds the user info subscription from updateLoginState; cleared, not disposed, so it can
     * take new subscriptions on the next onResume.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.setTitle(R.string.drawer_item_setting)
        return NestedScrollBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The row is shown only when the FeatureSwitch check reports disabled; its click still
        // goes to onAccountClicked.
        binding?.rowEighth?.isVisible = !FeatureSwitch().isEnabled()
        binding?.rowFourth?.setOnClickListener { onLoginClicked(it) }
        binding?.footerTextView?.setOnClickListener { onLogoutClicked(it) }
        binding?.sectionThree?.setOnClickListener { onDisasterClicked(it) }
        binding?.rowSixth?.setOnClickListener { onOpenUrlClicked(it) }
        binding?.rowSecond?.setOnClickListener { onFeedbackClicked(it) }
        binding?.rowFirst?.setOnClickListener { onGeneralClicked(it) }
        binding?.rowSeventh?.setOnClickListener { onNotificationClicked(it) }
        binding?.sectionFour?.setOnClickListener { onDisplaySettingsClicked(it) }
        binding?.rowEighth?.setOnClickListener { onAccountClicked(it) }
        binding?.rowThird?.setOnClickListener { onOtherClicked(it) }
        binding?.rowFifth?.setOnClickListener { onMyPageClicked(it) }
        binding?.sectionTwo?.setOnClickListener { onDeleteIdClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before the login state below is read.
        AppUtil.initLibrary(ContextUtils.getAppContext())
        analytics.send(
            PageView(
                screenName = ScreenName.SETTING,
                hierarchyId = "2080280626"
            )
        )
        // Read on each resume so that returning from login, account settings or ID deletion shows
        // the current state.
        val isLoggedIn = OldCybeVio.isLoggedIn(ContextUtils.getAppContext())
        updateLoginState(isLoggedIn)
    }

    override fun onStop() {
        super.onStop()
        // Cancels a pending user info request so its callbacks no longer reach the binding; clear
        // keeps the container usable for the next resume.
        disposables.clear()
    }

    override fun onSecondaryButtonClick(state: Int, buttonState: Int) {
        // no-op
    }

    override fun onPrimaryButtonClick(state: Int, buttonState: Int) {
        // Only a fragment with this tag that is a StateDialogFragment is dismissed; allowing state
        // loss avoids an exception if state was already saved.
        childFragmentManager.findFragmentByTag(SETTING_FRAGMENT_DIALOG)?.let {
            if (it is StateDialogFragment) {
                it.dismissAllowingStateLoss()
            }
        }
    }

    override fun onDismiss() {
        // no-op
    }

    /**
     * Called from onResume and after a login attempt; each logged-in call starts a new user info
     * request added to disposables.
     */
    private fun updateLoginState(isLoggedIn: Boolean) {
        binding?.sectionTwo?.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        binding?.onboardingDummySectionView?.visibility = if (isLoggedIn) View.VISIBLE else View.GONE

        if (isLoggedIn) {
            CybeVio.requestUserInfo()
                .singleIoToMain()
                .toObservable()
                .subscribe({ userInfo: UserInfoObject ->
                    binding?.titleTextView?.text = userInfo.displayName
                    // The footer, which opens account settings, appears only after user info loads
                    // successfully.
                    binding?.footerTextView?.visibility = View.VISIBLE
                }, {
                    // On failure a fixed string replaces the name and the footer visibility is
                    // left unchanged.
                    binding?.titleTextView?.text = getString(R.string.registered_useInfo)
                }).addTo(disposables)
        } else {
            binding?.titleTextView?.text = resources.getText(R.string.my_page_register)
            binding?.footerTextView?.visibility = View.GONE
        }
    }

    private fun onLoginClicked(view: View) {
        // Every click handler starts with this guard, so taps arriving while the fragment is not
        // resumed are ignored.
        if (!isResumed) return
        // A logged-in user is sent to the login URL page in the browser; otherwise the login flow
        // runs and its result comes back through onSyncResult.
        if (OldCybeVio.isLoggedIn(ContextUtils.getAppContext())) {
            BrowserActivity.startBrowserWithHomeUp(activity, getString(R.string.login_url), false)
        } else {
            OldCybeVio.login(activity) {
                onSyncResult(it)
            }
        }
    }

    private fun onSyncResult(isSucceeded: Boolean) {
        // Refreshes the rows for the outcome; on success this also starts a user info fetch before
        // the sync browser activity opens.
        updateLoginState(isSucceeded)
        if (isSucceeded) {
            startActivity(CybeVio.syncBrowserActivityIntent())
            LoginPromotionPolicy().checkTriedSyncBrowserLogin()
        }
    }

    private fun onGeneralClicked(view: View) {
        if (!isResumed) return
        activity?.also {
            GeneralActivity.Builder(it, SettingFragment::class.java).start()
        }
    }

    private fun onNotificationClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, jp.co.weltalin.android.news.app.fragment.setting.PushSettingsFragment::class.java).start()
        }
    }

    private fun onDisplaySettingsClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, DisplaySettingFragment::class.java).start()
        }
    }

    /**
     * Despite the handler name, this opens SettingWidgetFragment.
     */
    private fun onAccountClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, jp.co.weltalin.android.news.app.fragment.setting.SettingWidgetFragment::class.java).start()
        }
    }

    private fun onOtherClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, LocalSettingFragment::class.java).start()
        }
    }

    private fun onMyPageClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, MyPageFragment::class.java).start()
        }
    }

    /**
     * Reached from sectionTwo, which updateLoginState shows only while logged in.
     */
    private fun onDeleteIdClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            startActivity(Intent(it, DeleteIdActivity::class.java))
        }
    }

    /**
     * Bound to footerTextView, which is shown only after a successful user info load.
     */
    private fun onLogoutClicked(view: View) {
        if (!isResumed) return
        OldCybeVio.openAccountSettings(activity)
    }

    private fun onDisasterClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            GeneralActivity.Builder(it, DisasterListFragment::class.java).start()
        }
    }

    private fun onOpenUrlClicked(view: View) {
        if (!isResumed) return
        activity?.let {
            // Opened with an implicit ACTION_VIEW intent, so the system chooses the app that shows
            // the license page.
            val uri = Uri.parse(it.getString(R.string.open_source_license_url))
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = uri
            }
            it.startActivity(intent)
        }
    }

    private fun onFeedbackClicked(view: View) {
        if (!isResumed) return
        val userAgent = UserAgent.get(ContextUtils.getAppContext())
        // The query is built from the user agent and the current experiment test ID; the page URL
        // is RequestParamsBuilder.label, then "?", then this query, and the page is opened with
        // the feedback auto-fill script.
        val queryString = RequestParamsBuilder.buildUserAgentQuery(userAgent, miffyService.getTestId())
        BrowserActivity.startBrowserWithSpace(
            activity,
            RequestParamsBuilder.label + "?" + queryString,
            false,
            null,
            "js/feedback-auto-fill.js"
        )
    }

    companion object {
        /**
         * A dialog must be shown in childFragmentManager under this tag for onPrimaryButtonClick
         * to find and dismiss it.
         */
        private const val SETTING_FRAGMENT_DIALOG = "setting_fragment_dialog"
    }
}
