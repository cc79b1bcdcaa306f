/*
 * Shows the available-area dialog fragment under one fixed tag and dismisses it by that tag. The
 * tag lookup is what keeps a second copy from appearing.
 */
package areachange

import androidx.fragment.app.FragmentManager
import app.area.dialog.AvailableAreaDialogFragment
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 * Shows and dismisses the available-area alert; at most one is shown at a time.
 */
class AreaChangeDialogHelper {
    fun showAlert(fragmentManager: FragmentManager, alertConfig: AvailableAreaCheckConfiguration.AlertConfig) {
        // Skips when the tag is already in use, and also once state is saved, because showing a
        // dialog then would throw.
        if (fragmentManager.findFragmentByTag(TAG) != null || fragmentManager.isStateSaved) {
            return
        }
        AvailableAreaDialogFragment.newInstance(alertConfig).show(fragmentManager, TAG)
    }

    /**
     * Allows state loss so that dismissing still works after the activity has saved its state.
     */
    fun dismissAlert(fragmentManager: FragmentManager) {
        (fragmentManager.findFragmentByTag(TAG) as? AvailableAreaDialogFragment)?.dismissAllowingStateLoss()
    }

    private companion object {
        const val TAG = "available_area_dialog"
    }
}
