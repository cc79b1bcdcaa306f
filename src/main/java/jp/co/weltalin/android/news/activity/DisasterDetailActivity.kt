/*
 * Shows the details of one disaster entry. onCreate takes the disaster id from a serialized
 * notification payload under "gcmData", or else from the "ID" extra that createIntent writes. It
 * then hosts a DisasterDetailFragment for that id and marks the entry as read. The fromGcm flag
 * set while resolving the id later decides how up navigation behaves in onHomeUp. The options menu
 * opens the area or push settings screens through GeneralActivity.Builder, and onResume reapplies
 * the saved orientation preference.
 */
package jp.co.weltalin.android.news.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import base.BaseActivity
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.fragment.DisasterDetailFragment
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import jp.co.weltalin.android.news.app.fragment.setting.PushSettingsFragment
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData
import jp.co.weltalin.android.news.libs.read.model.ReadDisaster
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting

class DisasterDetailActivity : BaseActivity() {

    companion object {
        /**
         * NEW_TASK lets a non-activity Context start this screen. CLEAR_TOP closes any activities
         * stacked above an existing instance in the task instead of adding a second copy.
         */
        fun createIntent(context: Context, id: Int): Intent {
            return Intent().apply {
                setClass(context, DisasterDetailActivity::class.java)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("ID", id)
            }
        }
    }

    /**
     * Recomputed from the intent on every onCreate, so it stays correct after recreation without
     * being saved to the instance state.
     */
    private var fromGcm = false

    // When opened from a notification, up navigation is left to the base class; otherwise the screen just closes.
    override fun onHomeUp(): Boolean {
        return if (fromGcm) {
            false
        } else {
            finish()
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_disaster_detail_contents)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        applyToolbarTheme(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        applyStatusBarTheme()
        // A notification payload takes precedence. When "gcmData" is absent, the id comes from
        // "ID" and defaults to -1 if that extra is missing too.
        val disasterId = (intent.getSerializableExtra("gcmData") as GCMReceiveData?)?.let {
                fromGcm = true
                it.id
            } ?: run {
                fromGcm = false
                intent.getIntExtra("ID", -1)
            }
        // -1 is the "no id" sentinel, and such a launch closes the screen at once.
        if (disasterId != -1) {
            // After recreation, such as a rotation, the fragment manager restores the existing
            // fragment. Adding it again would stack a duplicate, and read marking here also
            // happens only on first creation.
            if (savedInstanceState == null) {
                val newInstance = DisasterDetailFragment.newInstance(disasterId)
                val beginTransaction = supportFragmentManager.beginTransaction()
                // replace clears whatever already sits in the container, and the tag lets the
                // fragment be looked up later.
                beginTransaction.replace(R.id.dummyForNews, newInstance, "disaster_detail")
                beginTransaction.commit()
                ReadDisaster.markAsRead(this, disasterId)
            }
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(aMenu: Menu): Boolean {
        menuInflater.inflate(R.menu.news_disaster_detail, aMenu)
        return true
    }

    /**
     * Returning true consumes the item, and any other id falls through to the base class.
     */
    override fun onOptionsItemSelected(aItem: MenuItem): Boolean {
        return when (aItem.itemId) {
            // Opens area settings scoped to WEATHER_AND_ROUTE through the argument bundle that
            // AreaSettingFragment builds.
            R.id.menu_area -> {
                GeneralActivity.Builder(
                    this,
                    AreaSettingFragment::class.java
                )
                    .setFragmentArguments(
                        AreaSettingFragment.createArgs(
                            this,
                            AreaSettings.Area.WEATHER_AND_ROUTE
                        )
                    )
                    .start()

                true
            }
            R.id.menu_push_settings -> {
                GeneralActivity.Builder(
                    this,
                    PushSettingsFragment::class.java
                )
                    .start()

                true
            }
            else -> {
                super.onOptionsItemSelected(aItem)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so an orientation change made on a settings screen opened
        // from this menu takes effect when the user comes back.
        requestedOrientation = OrientationSetting(applicationContext).orientationMode
    }
}
