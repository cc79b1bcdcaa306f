package area

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import areachange.AreaChangeListener
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration
import java.util.Locale

/**
 * Watches the area (region) the device is in and tells the registered listener when it changes.
 * The area is judged from the network country, then the SIM country, then the locale; the GDPR
 * area is the EEA plus the United Kingdom. The check runs each time an activity resumes, and the
 * listener gets the resumed activity so that it can show or dismiss its alert.
 */
object AreaChangeRegistry {

    private val GDPR_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"
    )

    private var listener: AreaChangeListener? = null

    /** The area last passed to the listener; null until the first check in this process. */
    private var currentArea: AreaType? = null

    /**
     * [configuration] is the one the listener was built with; the listener applies its alert.
     */
    fun register(
        application: Application,
        configuration: AvailableAreaCheckConfiguration,
        listener: AreaChangeListener
    ) {
        this.listener = listener
        application.registerActivityLifecycleCallbacks(AreaCheckCallbacks())
    }

    /** The area of the device now; UNKNOWN when no country can be read. */
    private fun checkArea(context: Context): AreaType {
        val country = countryOf(context)
        return when {
            country.isEmpty() -> AreaType.UNKNOWN
            GDPR_COUNTRIES.contains(country) -> AreaType.GDPR
            else -> AreaType.AVAILABLE
        }
    }

    private fun countryOf(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val candidates = listOf(
            telephony?.networkCountryIso,
            telephony?.simCountryIso,
            Locale.getDefault().country
        )
        return candidates.firstOrNull { !it.isNullOrEmpty() }?.uppercase(Locale.US) ?: ""
    }

    private fun onActivityResumed(activity: Activity) {
        val target = listener ?: return
        if (activity !is FragmentActivity) {
            return
        }
        val area = checkArea(activity)
        // An unknown area changes nothing; the listener hears only of a known area that differs
        // from the last one it was told.
        if (area == AreaType.UNKNOWN || area == currentArea) {
            return
        }
        currentArea = area
        target.onAreaChanged(activity, area)
    }

    private class AreaCheckCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            AreaChangeRegistry.onActivityResumed(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
