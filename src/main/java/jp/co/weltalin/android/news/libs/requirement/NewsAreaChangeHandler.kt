/*
 * Reacts to a region change by switching analytics, crash reporting and attribution collection on
 * or off together, then showing or dismissing the region alert. A GDPR region turns all three off
 * and shows the alert built from the injected configuration's alert settings; any other region
 * turns them back on and dismisses it.
 */
package jp.co.weltalin.android.news.libs.requirement

import androidx.fragment.app.FragmentActivity
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration
import areachange.AreaChangeDialogHelper
import areachange.AreaChangeListener

/**
 * News 内で発生した地域変更に対する処理を行う
 *
 * @property config 適用された地域設定
 */
class NewsAreaChangeHandler(private val config: AvailableAreaCheckConfiguration) : AreaChangeListener {

    /**
     * 地域変更されたときの処理
     *
     * @param areaType 変更後の地域
     */
    override fun onAreaChanged(activity: FragmentActivity, areaType: AreaType) {

        val canUseGoogleAnalytics = areaType != AreaType.GDPR // GDPR であれば GoogleAnalytics をオフにする
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(canUseGoogleAnalytics)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(canUseGoogleAnalytics)
        // The same flag drives all three services, so a GDPR region is never left with only some
        // of them collecting.
        Adjust.setEnabled(canUseGoogleAnalytics)

        // A fresh helper is created on each call and works only through the activity's support
        // fragment manager.
        if (canUseGoogleAnalytics) {
            AreaChangeDialogHelper().dismissAlert(activity.supportFragmentManager)
        } else {
            AreaChangeDialogHelper().showAlert(activity.supportFragmentManager, config.alertConfig)
        }
    }
}
