/*
 * Shows the feature list screen. onCreate draws behind dark system bars, takes its screen
 * orientation from the saved orientation setting, inflates the layout, attaches
 * LocalPushSessionObserver to the activity lifecycle and puts a FeatureListFragment into
 * content_frame. The toolbar home button navigates up to the parent activity.
 */
package jp.co.weltalin.android.news.v2.app.feature.view

import analytics.LocalPushSessionObserver
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting

internal class FeatureListActivity : AppCompatActivity() {
    private val activityObserver = LocalPushSessionObserver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(0))
        requestedOrientation =
            OrientationSetting(ContextUtils.getAppContext()).orientationMode
        setContentView(R.layout.activity_feature_list)

        lifecycle.addObserver(activityObserver)
        // On recreation the fragment manager restores the existing fragment, so it is only added
        // on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, FeatureListFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val upIntent = parentActivityIntent
                // These flags clear the activities above an existing parent instead of stacking a
                // new one; if navigateUpTo returns false, the parent is started directly.
                upIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (!navigateUpTo(upIntent)) {
                    startActivity(upIntent)
                }
                true
            }
            else -> false
        }
    }
}
