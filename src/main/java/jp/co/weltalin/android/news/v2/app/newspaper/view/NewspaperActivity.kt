/*
 * Hosts NewspaperFragment under a toolbar whose title, weather action view and navigation follow
 * LiveData from NewspaperViewModel. The weather observer writes into the menu's action view, and
 * `menuItem` is only set in onCreateOptionsMenu, which also starts loadWeather. The "key_category"
 * and "key_launcher" extras written by createIntent are passed to the fragment. The launcher value
 * also decides whether back and up finish the screen or rebuild the parent screen.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import jp.co.weltalin.android.news.activity.GeneralActivity
import analytics.LocalPushSessionObserver
import app.context.ContextUtils
import databinding.NewspaperBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import app.navigation.LinkLauncher
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting
import jp.co.weltalin.android.news.v2.app.newspaper.NewspaperAction
import jp.co.weltalin.android.news.v2.app.newspaper.NewspaperViewModel
import jp.co.weltalin.android.news.v2.domain.TransitionType
import jp.co.weltalin.android.news.v2.domain.WeatherUiModel
import jp.co.weltalin.android.news.v2.ext.tint

/**
 * 新聞画面
 */
class NewspaperActivity : AppCompatActivity() {
    private val viewModel: NewspaperViewModel by viewModels()

    private var menuItem: MenuItem? = null

    /**
     * This observer is added to the lifecycle in onCreate, before the fragment is attached.
     */
    private val lifecycleObserver = LocalPushSessionObserver(this)

    private lateinit var binding: NewspaperBinding

    // ステータスバーのパディングを適用します
    private fun applyStatusBarPadding(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // ステータスバーのインセットを取得します
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        // ステータスバーのインセットのトップ位置を取得します
        val statusBarTop = statusBarInsets.top
        // ステータスバーのインセットを適用します
        view.setPadding(view.paddingLeft, statusBarTop, view.paddingRight, view.paddingBottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ステータスバーの背景を透明にします
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) {
                // This lambda chooses light or dark status-bar content from the app's dark-mode
                // setting rather than from the system resources passed in.
                ContextUtils.isDarkModeEnabled()
            },
        )
        requestedOrientation = OrientationSetting(ContextUtils.getAppContext()).orientationMode
        binding = NewspaperBinding.inflate(layoutInflater)
        setContentView(binding.root)
        lifecycle.addObserver(lifecycleObserver)
        // The view model is registered as a lifecycle observer, so it gets the activity's
        // lifecycle events.
        lifecycle.addObserver(viewModel)
        // The root view gets the status-bar top inset as padding, so content starts below the
        // transparent bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyStatusBarPadding)

        viewModel.weather.observe(
            this
        ) { weatherState ->
            val actionView = menuItem?.actionView
            // Every lookup is null-safe, so a weather state that arrives before the menu exists
            // changes nothing.
            val image = actionView?.findViewById<NewsImageView>(R.id.image)
            val max = actionView?.findViewById<TextView>(R.id.max)
            val min = actionView?.findViewById<TextView>(R.id.min)
            // Each state first shows the temperatures and hides the tip, which undoes an earlier
            // Error's swap.
            actionView?.findViewById<View>(R.id.tip)?.visibility = View.GONE
            actionView?.findViewById<View>(R.id.weatherMax)?.visibility = View.VISIBLE
            when (weatherState) {
                is WeatherUiModel.Success -> {
                    image?.loadUrl(weatherState.weather.colorIconUrl)
                    max?.text = weatherState.weather.maxTemp
                    min?.text = weatherState.weather.minTemp
                }

                is WeatherUiModel.Loading -> {
                    image?.setImageResource(R.drawable.ic_weather_unkown)
                    max?.text = getString(R.string.common_hyphen)
                    min?.text = getString(R.string.common_hyphen)
                }

                is WeatherUiModel.Error -> {
                    // Error leaves the old max/min text in place but hides the temperatures and
                    // shows the tip.
                    image?.setImageResource(R.drawable.tenki_v2_unknow_icon)
                    actionView?.findViewById<View>(R.id.tip)?.visibility = View.VISIBLE
                    actionView?.findViewById<View>(R.id.weatherMax)?.visibility = View.GONE
                }

                else -> {

                }
            }

        }
        viewModel.event.observe(this) {
            when (it) {
                is NewspaperAction.Weather -> {
                    // The completion callback is empty, so nothing happens after the link opens.
                    LinkLauncher(this).openApproach(
                        it, TransitionType.APPROACH_IN_APP_BROWSER, it.link
                    ) {

                    }
                }

                is NewspaperAction.Empty -> {
                    // An Empty action opens area settings scoped to weather and route.
                    val builder =
                        GeneralActivity.Builder(this, AreaSettingFragment::class.java)
                            .setFragmentArguments(
                                AreaSettingFragment.createArgs(
                                    this, AreaSettings.Area.WEATHER_AND_ROUTE
                                )
                            )
                    builder.start()
                }
            }
        }
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so no duplicate is stacked.
        if (savedInstanceState == null) {
            val fragment = NewspaperFragment().apply {
                // Missing extras become empty strings, so the fragment always gets both keys.
                arguments =
                    bundleOf(Pair("key_category", intent.getStringExtra("key_category").orEmpty()),
                        Pair("key_launcher", intent.getStringExtra("key_launcher").orEmpty()))
            }
            supportFragmentManager.beginTransaction().add(
                R.id.container, fragment
            ).commit()
        }

        viewModel.title.observe(this) {
            // An empty title falls back to the default newspaper title.
            binding.toolbar.title = it.ifEmpty { getString(R.string.title_newspaper_activity) }
        }
        // This callback replaces the default back behaviour and gives system back the same rule as
        // the toolbar up button.
        onBackPressedDispatcher.addCallback(this) {
            // プッシュから起動されたかスキームから起動された場合、親画面に戻ります
            if (isLaunchedFromPushOrScheme()) {
                // 親画面に戻るための処理
                navigateToParent()
            } else {
                // 通常の戻る操作を実行
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_newspaper, menu)
        menuItem = menu?.findItem(R.id.action_weather)
        // The tap is handled on the action view itself, so onWeatherTapped runs from here and not
        // from onOptionsItemSelected.
        menuItem?.actionView?.setOnClickListener {
            viewModel.onWeatherTapped()
        }

        if (ContextUtils.isDarkModeEnabled()) {
            // Toolbar の戻るボタンの色を変更する
            val upArrow = binding.toolbar.navigationIcon
            // mutate() gives this icon its own drawable state, so the tint does not reach other
            // users of the same drawable.
            upArrow?.mutate()
            upArrow?.tint(ContextUtils.getColorById(R.color.dark_text_primary))
        }
        // Weather loads each time the menu is created, after `menuItem` is set, so the observer
        // has a view to fill.
        viewModel.loadWeather()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        // 戻るボタンがタップされたとき
        when (item.itemId) {
            android.R.id.home -> {
                if (isLaunchedFromPushOrScheme()) {
                    navigateToParent()
                } else {
                    finish()
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    // 親画面に戻るメソッド
    private fun navigateToParent() {
        val upIntentFlow = parentActivityIntent?.apply {
            // CLEAR_TOP with SINGLE_TOP brings back an existing parent and removes the screens
            // above it instead of stacking a new parent.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // navigateUpTo returns false when the parent is not in this task, as after a push launch;
        // the parent is then started directly.
        if (navigateUpTo(upIntentFlow).not()) {
            startActivity(upIntentFlow)
        }
    }

    // プッシュまたはスキームから起動されたかどうかを判定するメソッド
    private fun isLaunchedFromPushOrScheme(): Boolean {
        val launcherValue = intent.getStringExtra("key_launcher") ?: ""
        // For example, the dialog view model passes "push" and the scheme path passes "scheme";
        // any other value, or none, means a normal finish.
        return launcherValue == "push" || launcherValue == "scheme"
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, type: String?, launcher: String) =
            Intent(context, NewspaperActivity::class.java).apply {
                // A null type is stored as an empty string.
                putExtra("key_category", type.orEmpty())
                putExtra("key_launcher", launcher)
            }
    }
}
