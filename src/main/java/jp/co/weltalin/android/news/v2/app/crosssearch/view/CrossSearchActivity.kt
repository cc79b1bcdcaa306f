/*
 * Hosts a cross-search screen built from the search word and referrer in the launching intent. It
 * shows a CrossSearchFragment in the content container, replaces it with an ErrorFragment when the
 * search view model emits an error, and puts a new search fragment back on each retry event from
 * the error view model. The loading state shows or hides the progress bar. Back and toolbar home
 * close the screen, but a launch whose referrer is the URL-scheme value navigates up to the parent
 * activity instead.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import jp.co.weltalin.android.news.R
import app.context.ContextUtils
import app.databinding.ActivityCrossSearchBinding
import analytics.LocalPushSessionObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting
import jp.co.weltalin.android.news.libs.tools.AppColorUtil
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchViewModel
import jp.co.weltalin.android.news.v2.app.error.ErrorFragment
import jp.co.weltalin.android.news.v2.app.error.ErrorViewModel
import jp.co.weltalin.android.news.v2.domain.Error

@StabilityInferred(parameters = 0)
class CrossSearchActivity : AppCompatActivity() {

    private val searchViewModel: CrossSearchViewModel by viewModels()
    private val errorViewModel: ErrorViewModel by viewModels()
    private val disposables = CompositeDisposable()
    private lateinit var binding: ActivityCrossSearchBinding

    private val lifecycleObserver = LocalPushSessionObserver(this)

    /**
     * A missing referrer extra becomes an empty string, so this is false unless the extra equals
     * the URL-scheme value exactly.
     */
    private val isUrlSchemeLaunch: Boolean
        get() = intent.getStringExtra(EXTRA_KEY_REFERRER).orEmpty() == EXTRA_VALUE_URL_SCHEME

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing parent instance and removes activities above
     * it. When navigateUpTo returns false, this activity has simply finished without reaching the
     * parent, so the parent is started directly.
     */
    private fun navigateUpToParent() {
        searchViewModel.onHomeUp()
        val parentIntent = parentActivityIntent?.apply {
            flags = STABLE_FLAGS
        }
        if (!navigateUpTo(parentIntent)) {
            startActivity(parentIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(lifecycleObserver)
        requestedOrientation = OrientationSetting(ContextUtils.getAppContext()).getOrientationMode()
        binding = ActivityCrossSearchBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        errorViewModel.deactivate()
        val word = intent.getStringExtra(EXTRA_KEY_SEARCH_WORD).orEmpty()
        val color = AppColorUtil.getColorForPosition(0, ContextUtils.getAppContext())
        // Status bar colour only takes effect while the window draws system bar backgrounds. The
        // same position-0 colour is used for both the status bar and the toolbar, so the two
        // match.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = color
        binding.toolbar.setBackgroundColor(color)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = searchViewModel.getSearchTitle(word)
        // After recreation the fragment manager restores whichever fragment was showing, search or
        // error. Replacing it unconditionally would discard a restored error screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, CrossSearchFragment.newInstance(word))
                .commitNow()
        }

        searchViewModel.error.observe(this) { error ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, ErrorFragment.newInstance(Error.fromListRelatedApiError(throwable = error), false)
                )
                .commitNow()
        }
        // This Rx subscription has no lifecycle owner, so it is kept in disposables. It rebuilds
        // the search fragment with the word read in onCreate.
        errorViewModel.retryEvents.subscribe(
            {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content, CrossSearchFragment.newInstance(word))
                    .commitNow()
            },
            {
                // errors from the retry stream are ignored
            }
        ).addTo(disposables)

        searchViewModel.loading.observe(this) {
            binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Tied to this activity's lifecycle. It replaces the default back behaviour entirely and
        // reports onBackKey before leaving.
        onBackPressedDispatcher.addCallback(this) {
            searchViewModel.onBackKey()
            if (isUrlSchemeLaunch) {
                navigateUpToParent()
            } else {
                finish()
            }
        }
    }

    /**
     * Uses the same exit rule as back but skips onBackKey; returning true consumes the home press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isUrlSchemeLaunch) {
                navigateUpToParent()
            } else {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Dropping the retry subscription keeps later retry events from committing fragment
        // transactions on this destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_KEY_SEARCH_WORD = "search_word"
        private const val EXTRA_KEY_REFERRER = "referrer"
        private const val EXTRA_VALUE_URL_SCHEME = "urlscheme"

        /**
         * A null word is stored as null and read back in onCreate as an empty string. With the
         * default empty referrer, leaving the screen just finishes it.
         */
        fun createIntent(
            context: Context,
            word: String?,
            referrer: String = ""
        ): Intent {
            return Intent(context, CrossSearchActivity::class.java).apply {
                putExtra(EXTRA_KEY_SEARCH_WORD, word)
                putExtra(EXTRA_KEY_REFERRER, referrer)
            }
        }

        private const val STABLE_FLAGS =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
}
