/*
 * Opens a URL, given as an intent extra, in a Custom Tab, and then closes itself once the user
 * comes back. onCreate parses the extra and starts a browser warm-up. Both warm-up outcomes lead
 * to launchCustomTab, which marks the tab as launched. The next onResume after that finishes this
 * activity.
 */
package jp.co.weltalin.cybevio.sso

import android.net.Uri
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.cybevio.sso.chrome.ChromeCustomTabs
import jp.co.weltalin.cybevio.sso.chrome.WarmUpListener

public class ChromeCustomTabsActivity : AppCompatActivity() {

    private lateinit var url: Uri

    /**
     * Set only after the tab has been handed to the browser. It is not saved in instance state, so
     * a recreated activity starts again at false.
     */
    private var launched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        val intent = intent
        val url = intent.getStringExtra(EXTRA_URL)
        this.url = Uri.parse(url)

        // Both callbacks launch the tab, so a failed warm-up only loses the speed-up and never
        // blocks the launch.
        ChromeCustomTabs.getInstance().warmUp(
            applicationContext,
            this.url,
            object : WarmUpListener {
                override fun onReady() {
                    launchCustomTab()
                }

                override fun onFailed() {
                    launchCustomTab()
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()

        if (launched) {
            // Coming back from the tab resumes this activity, which has no content of its own, so
            // it closes itself here.
            finish()
        }
    }

    private fun launchCustomTab() {
        // With no resolvable browser package, nothing launches and this activity finishes.
        val packageName =
            ChromeCustomTabs.resolvePackageName(applicationContext) ?: run {
                finish()
                return
            }

        ChromeCustomTabs.getInstance().launchWithFlags(
            this,
            packageName,
            url,
            null,
        )

        launched = true
    }

    public companion object {
        private const val EXTRA_URL: String = "EXTRA_URL"
    }
}
