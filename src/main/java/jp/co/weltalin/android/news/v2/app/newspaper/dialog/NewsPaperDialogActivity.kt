/*
 * Hosts the newspaper push dialog on a blank black activity that can appear over the lock screen.
 * The launching intent carries a NewsPaperDialog and a notification id, which the view model
 * receives when it is first accessed. NewsPaperDialogFragment gets the same activity-scoped
 * instance. When the view model emits an intent, the activity stores it and drops the
 * show-when-locked flag. Once the user unlocks, the user-present receiver starts the stored intent
 * if it names a component, then finishes the activity.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.dialog

import analytics.AnalyticsTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.v2.domain.NewsPaperDialog

class NewsPaperDialogActivity : FragmentActivity() {

    private var resultIntent: Intent? = null

    /**
     * Lazy, so the extras are copied into the view model on first access, once the launching
     * intent is available. Each recreation copies them onto the retained instance again.
     */
    private val viewModel: NewspaperDialogViewModel by lazy {
        ViewModelProviders.of(this).get(NewspaperDialogViewModel::class.java).also {
            it.dialog = intent.getSerializableExtra(KEY_DATA) as NewsPaperDialog
            // -1 when the extra is absent.
            it.notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, -1)
        }
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the black view and the dialog show above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        val view = View(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        setContentView(view)
        ContextCompat.registerReceiver(
            this,
            userPresentReceiver,
            IntentFilter(Intent.ACTION_USER_PRESENT),
            ContextCompat.RECEIVER_EXPORTED
        )
        // Errors are ignored, so no intent is stored and unlocking only finishes the activity.
        viewModel.intents.subscribe(
            {
                resultIntent = it
                // With the flag cleared, the keyguard covers the activity again. Unlocking then
                // sends ACTION_USER_PRESENT to the receiver.
                window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            },
            {}
        ).addTo(disposables)
        // show dialog
        if (savedInstanceState == null) {
            // Skipped on recreation, because the fragment manager restores the dialog that was
            // already shown.
            NewsPaperDialogFragment().show(supportFragmentManager, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. The subscription is disposed here as well.
        unregisterReceiver(userPresentReceiver)
        disposables.dispose()
    }

    override fun onStart() {
        super.onStart()
        // The push analytics session lasts from onStart to onStop.
        AnalyticsTracker.startPushSession(this)
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.endPushSession(this)
    }

    private val userPresentReceiver = object : BroadcastReceiver() {
        override fun onReceive(aContext: Context, aIntent: Intent) {
            // A null intent, or one without a component, is not started, but the activity still
            // finishes.
            resultIntent?.takeIf {
                it.component != null
            }?.let {
                this@NewsPaperDialogActivity.startActivity(it)
            }
            finish()
        }
    }

    companion object {
        private const val KEY_DATA = "keyData"
        private const val KEY_NOTIFICATION_ID = "id"

        @JvmStatic
        fun buildIntent(context: Context, data: NewsPaperDialog, notificationId: Int): Intent {
            return Intent(context, NewsPaperDialogActivity::class.java).also {
                it.putExtra(KEY_DATA, data)
                it.putExtra(KEY_NOTIFICATION_ID, notificationId)
                // NEW_TASK allows launching from a non-activity context, and CLEAR_TOP reuses an
                // existing instance.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }
}
