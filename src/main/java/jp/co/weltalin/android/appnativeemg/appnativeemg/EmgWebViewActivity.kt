/*
 * Shows a URL in a WebView with JavaScript enabled. The activity is started through launch, which
 * passes the URL as an intent extra. The back key first goes back in the WebView history and
 * closes the activity only when there is no history left.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.appnativeemg.R

class EmgWebViewActivity : FragmentActivity() {
    /**
     * Goes back one page in the WebView history while it has one; otherwise the normal back action
     * closes the activity.
     */
    override fun onBackPressed() {
        findViewById<WebView>(R.id.s).run {
            if (canGoBack()) {
                goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)

        // When the extra is missing, an empty string is loaded.
        val url = intent.getStringExtra(BUNDLE_URL) ?: ""

        findViewById<WebView>(R.id.s).run {
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // resumeTimers acts on every WebView in the process, not only this one.
            resumeTimers()
            loadUrl(url)
        }
    }
    companion object {
        private const val BUNDLE_URL = "BUNDLE_URL"
        fun launch(context: Context, emgUrl: String) {
            val intent =
                Intent(context, EmgWebViewActivity::class.java)
            intent.putExtra(
                BUNDLE_URL,
                emgUrl
            )
            // NEW_TASK is needed because the card views pass their own Context, which may not be
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
