/*
 * Builds a WebView set up to show ad content: construction runs initialize, which first resumes
 * paused timers through TimerManager, then sets JavaScript, storage, focus, long-press, scale,
 * cookie, file and cache options.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

internal open class AdWebView(context: Context) : WebView(context) {

    init {
        // Runs during construction, so every instance is configured before any caller can load
        // content into it.
        initialize(context)
    }

    @SuppressLint("SetJavaScriptEnabled", "SetDomStorageAPIEnabled")
    @Suppress("DEPRECATION")
    fun initialize(context: Context) {

        // 1. タイマーが一時停止中なら再開する
        TimerManager.resumeTimers(this)

        // 2. JavaScript と DOM Storage を有効にする
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        // 3. Viewがフォーカスを取得しないようにする
        isFocusable = false

        // 4. 長押しを無効に
        setOnLongClickListener { true }

        // 5. 表示倍率の設定
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        // A density of 2.0 gives an initial scale of 200 percent, so content is scaled to the
        // device's pixel density.
        setInitialScale((metrics.density * 100).toInt())

        // 6. サードパーティCookie対応
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // 7. ファイルアクセスの抑制
        settings.allowFileAccess = false

        // 8. セーフブラウジングを有効にする
        settings.safeBrowsingEnabled = true

        // 9. キャッシュを使用しない
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }
}
