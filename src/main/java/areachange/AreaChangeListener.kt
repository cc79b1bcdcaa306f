package areachange

import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType

/**
 * Told when the area that the app is used in changes.
 */
interface AreaChangeListener {
    fun onAreaChanged(activity: FragmentActivity, areaType: AreaType)
}
