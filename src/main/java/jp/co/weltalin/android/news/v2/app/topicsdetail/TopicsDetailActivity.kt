/*
 * Hosts the topic detail screen. onCreate sets the orientation, an edge-to-edge window and the
 * comment footer sheet, then adds a TopicsDetailFragment built from the id, category and referrer
 * intent extras. While resumed, the activity listens to URL requests from TopicsDetailViewModel,
 * retry events from ErrorViewModel and the view model's error LiveData; onPause drops the Rx
 * subscriptions so onResume can start them again. An error before any topics have loaded swaps in
 * an ErrorFragment, and a retry swaps a new detail fragment back in. Back and home-up log a click,
 * then go to the parent activity for external referrers or simply finish.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.context.ContextUtils
import analytics.LocalPushSessionObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting
import jp.co.weltalin.android.news.libs.tools.SchemeUtil
import jp.co.weltalin.android.news.libs.tools.UrlRouter
import jp.co.weltalin.android.news.libs.tools.UrlRouterExt
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.error.ErrorFragment
import jp.co.weltalin.android.news.v2.app.error.ErrorViewModel
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailSensor
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView
import jp.co.weltalin.android.news.v2.domain.CustomTabsLauncher
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import jp.co.weltalin.android.news.v2.domain.CybeVio

/**
 * 個別のトピックの詳細画面を表示するクラス
 *
 * インテント経由でトピック詳細画面を表示できる
 */
@StabilityInferred(parameters = 0)
public class TopicsDetailActivity : AppCompatActivity() {
    private val lifecycleObserver = LocalPushSessionObserver(this)
    /**
     * Created on first access, which is the addObserver call in onCreate; the scope is this
     * activity, so the same instance survives recreation.
     */
    private val viewModel: TopicsDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TopicsDetailViewModel::class.java)
    }
    private val errorViewModel: ErrorViewModel by lazy {
        ViewModelProviders.of(this).get(ErrorViewModel::class.java)
    }
    /**
     * Holds the subscriptions made in onResume; clear in onPause keeps it reusable, where dispose
     * would not.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation comes from the saved app setting and is set before the layout is
        // inflated.
        requestedOrientation = OrientationSetting(ContextUtils.getAppContext()).orientationMode
        setContentView(R.layout.activity_topics_detail_fragment)
        lifecycle.addObserver(lifecycleObserver)
        lifecycle.addObserver(viewModel)

        // Lets content draw under the status bar, which is made transparent below.
        findViewById<View>(android.R.id.content).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@TopicsDetailActivity, android.R.color.transparent)
        }

        val sheetBehavior = BottomSheetBehavior.from(findViewById<CommentFooterView>(R.id.comment_footer_layout))
        sheetBehavior.setBottomSheetCallback(BottomSheetStateCallback(sheetBehavior))

        // Missing extras become empty strings, so later code never sees null.
        val id = intent.getStringExtra("key_id") ?: ""
        val category = intent.getStringExtra("key_category") ?: ""
        val referrer = intent.getStringExtra("referrer") ?: ""
        errorViewModel.deactivate()
        viewModel.deactivate()
        viewModel.initSensors()
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.topicsDetailFragment, createTopicsDetailFragment(id, category, referrer))
                .commit()
        }

        onBackPressedDispatcher.addCallback(this) {
            viewModel.sendUltClick(TopicsDetailSensor.Ult.BACK_KEY)

            if (isExternalReferrer()) {
                navigateUp()
            } else {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                viewModel.sendUltClick(TopicsDetailSensor.Ult.HOME_UP)

                if (isExternalReferrer()) {
                    navigateUp()
                } else {
                    finish()
                }

                return true
            }
        }
        return false
    }

    /**
     * Only these three referrer values count as external; any other value, including a missing
     * extra read as empty, makes back and up just finish.
     */
    private fun isExternalReferrer(): Boolean {
        val referrer = intent.getStringExtra("referrer") ?: ""
        return referrer == "notification" || referrer == "widget" || referrer == "urlscheme"
    }

    private fun navigateUp() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance and removes the activities
        // above it; if navigateUpTo reports failure, the parent is started as a new activity
        // instead.
        val upIntent = parentActivityIntent?.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        if (!navigateUpTo(upIntent)) {
            startActivity(upIntent)
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Stream errors are swallowed, so a failed stream stops delivering URLs until the next
        // onResume subscribes again.
        viewModel.urlObservable.subscribe({
            openUrl(it)
        }, {
            // NOP
        }).addTo(disposables)

        // A retry rebuilds the detail fragment from the same intent extras and replaces whatever
        // fragment occupies the container, such as the ErrorFragment.
        errorViewModel.retryEvents.subscribe({
            val id = intent.getStringExtra("key_id") ?: ""
            val category = intent.getStringExtra("key_category") ?: ""
            val referrer = intent.getStringExtra("referrer") ?: ""
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.topicsDetailFragment, createTopicsDetailFragment(id, category, referrer))
                .commit()
        }, {
            // NOP
        }).addTo(disposables)

        // LiveData keeps an owner-bound observer until the owner is destroyed, so removing first
        // stops each resume from adding one more observer.
        viewModel.observeErrors().removeObservers(this)
        viewModel.observeErrors().observe(this) { throwable ->
            if (throwable == null) return@observe
            // The error page replaces the content only while no topics have loaded; an error
            // arriving after content is shown is ignored here.
            if (viewModel.observeTopics().value == null) {
                viewModel.deactivate()
                val error = Error.fromThrowable(throwable)
                val fragment = ErrorFragment.newInstance(error)
                supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.topicsDetailFragment, fragment)?.commit()
            }
        }
    }

    private fun openUrl(orgUrl: String) {
        // The view model's id is appended before the scheme check, so both app and web links carry
        // it.
        val url = UrlRouterExt.appendContentId(orgUrl, viewModel.getUalParamsId())
        val uri = Uri.parse(url)

        // A scheme that is neither the app scheme nor HTTP matches no branch and the click is
        // ignored.
        if (SchemeUtil.isAppScheme(uri.scheme)) {
            // A null route means the URI has no in-app destination, and nothing opens.
            val intent = UrlRouter.routeUri(this, uri) ?: return // NOTE: 遷移不可能
            intent.putExtra("referrer", "topics_detail")

            if (UrlRouter.isCommentFormIntent(intent)) {
                // The comment form opens only after a successful login; startActivities puts the
                // last intent on top, so the sync browser activity appears above the form, and the
                // attempt is then recorded.
                OldCybeVio.login(this) {
                    if (it) {
                        startActivities(arrayOf(intent, CybeVio.syncBrowserActivityIntent()))
                        LoginPromotionPolicy().checkTriedSyncBrowserLogin()
                    }
                }
            }
            else {
                startActivity(intent)
            }
        } else if (SchemeUtil.isHttpScheme(uri.scheme)) {
            // Custom Tabs are used when they can open this URI; otherwise the in-app browser loads
            // the URL.
            if (CustomTabsLauncher.isEnable(this, uri)) {
                CustomTabsLauncher.open(this, uri)
            } else {
                BrowserActivity.startBrowserWithHomeUp(
                    this,
                    url,
                    false
                )
            }
        }
    }

    // センサーを初期化し、引数を設定したトピック詳細フラグメントを生成する
    private fun createTopicsDetailFragment(id: String, category: String, referrer: String): Fragment {
        errorViewModel.deactivate()
        viewModel.deactivate()
        viewModel.initSensors()
        // The keys match the intent extras, so the fragment reads the same names the activity
        // does.
        val bundle = bundleOf("key_id" to id, "key_category" to category, "referrer" to referrer)
        val fragment: Fragment = TopicsDetailFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context, id: String, listCategory: String, referrer: String): Intent {
            return Intent(context, TopicsDetailActivity::class.java).apply {
                putExtra("key_id", id)
                putExtra("key_category", listCategory)
                putExtra("referrer", referrer)
            }
        }
    }
}
