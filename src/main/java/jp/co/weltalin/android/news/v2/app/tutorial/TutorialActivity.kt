/*
 * Hosts the launch tutorial. On Android 13 (TIRAMISU) and later it shows the notification
 * permission step; on older versions it goes straight to NavigationActivity and closes itself. The
 * fragment calls openMain when its step ends. shouldShow only delegates to the fragment's check.
 */
package jp.co.weltalin.android.news.v2.app.tutorial

import analytics.LocalPushSessionObserver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.tutorial.notification.NotificationTutorialFragment

/**
 * アプリ起動時に表示するチュートリアル。
 *
 * 現在のチュートリアル内容
 *   - プッシュ通知の許諾を求める
 *
 * チュートリアルが有効かどうかの判定はshouldShowが担う。
 */
class TutorialActivity : AppCompatActivity() {

    /**
     * Registered in onCreate so that it follows this activity's lifecycle.
     */
    private val lifecycleObserver = LocalPushSessionObserver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        lifecycle.addObserver(lifecycleObserver)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding another one would stack a second copy.
        if (savedInstanceState == null) {
            showTutorialStep()
        }
    }

    /**
     * Called by NotificationTutorialFragment when its step is complete.
     */
    fun openMain() {
        navigateToMain()
    }

    private fun showTutorialStep() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationTutorialFragment.show(supportFragmentManager, R.id.root)
        } else {
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, NavigationActivity::class.java).apply {
            action = Intent.ACTION_VIEW
        }
        startActivity(intent)
        // Finishing removes the tutorial from the back stack, so pressing back in main does not
        // return here.
        finish()
    }

    companion object {
        fun shouldShow(context: Context): Boolean {
            return NotificationTutorialFragment.shouldShow(context)
        }
    }
}
