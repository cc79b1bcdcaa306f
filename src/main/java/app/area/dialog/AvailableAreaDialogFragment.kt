/*
 * Shows a non-cancelable alert built from an AlertConfig in the fragment arguments, and can open
 * the config's URL in an external app. newInstance stores the config under a private key. If the
 * config is absent, onCreateDialog returns a plain error dialog instead. A positive button exists
 * only for a valid URL. Its click handler goes through openUrl, which tries a fixed list of
 * browser packages in order before falling back to an unrestricted view intent.
 */
package app.area.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.yrequiredcondition.R
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

class AvailableAreaDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing config returns early, which skips the isCancelable change below, so the error
        // dialog keeps the default cancelable behaviour.
        val config =
            arguments?.getParcelable<AvailableAreaCheckConfiguration.AlertConfig>(AVAILABLE_AREA_KEY)
                ?: return this.createErrorDialog()

        val title = config.title ?: getString(R.string.yrequiredcondition_available_area_dialog_title)
        val message = config.message ?: getString(R.string.yrequiredcondition_available_area_dialog_message)

        isCancelable = false

        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)

        if (URLUtil.isValidUrl(config.url)) {
            // The listener is null because a builder listener dismisses the dialog after every
            // click. The real handler is put on the button itself in the show listener, so
            // keepDialog can leave the dialog open.
            builder.setPositiveButton(
                getString(R.string.yrequiredcondition_positive_button),
                null
            )
        }

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // getButton returns the button only once the dialog exists on screen, hence the show
        // listener. When no positive button was added, button is null and nothing is attached.
        dialog.setOnShowListener { di ->
            setupPositiveButton(dialog, this, config, di)
        }
        return dialog
    }

    private fun createErrorDialog(): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.yrequiredcondition_error_dialog_title))
            .setMessage(getString(R.string.yrequiredcondition_error_dialog_message))
            .create()
    }

    private fun setupPositiveButton(
        dialog: AlertDialog,
        fragment: AvailableAreaDialogFragment,
        config: AvailableAreaCheckConfiguration.AlertConfig,
        di: DialogInterface
    ) {
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button?.setOnClickListener {
            onPositiveButtonClicked(fragment, config, dialog, it)
        }
    }

    private fun onPositiveButtonClicked(
        fragment: AvailableAreaDialogFragment,
        config: AvailableAreaCheckConfiguration.AlertConfig,
        dialog: AlertDialog,
        it: View
    ) {
        fragment.activity?.let { hostActivity ->
            openUrl(hostActivity, config.url)
        }
        if (!config.keepDialog) dialog.dismiss()
    }

    companion object {
        private const val AVAILABLE_AREA_KEY = "yrequiredcondition_available_area"

        fun newInstance(config: AvailableAreaCheckConfiguration.AlertConfig)
            = AvailableAreaDialogFragment().apply {
                arguments = bundleOf(AVAILABLE_AREA_KEY to config)
            }

        /**
         * Sets or clears the package on the shared intent before each launch, so a package from an
         * earlier failed attempt never carries over. Returns false only when no activity matches.
         */
        private fun tryStartActivity(pkg: String?, activity: Activity, intent: Intent): Boolean {
            return try {
                if (pkg.isNullOrEmpty()) {
                    intent.setPackage(null)
                } else {
                    intent.setPackage(pkg)
                }
                activity.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }

        // Tries the known browsers first, then falls back to any app that handles the URL.
        fun openUrl(activity: Activity, url: String?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val packages = listOf(
                "com.android.chrome",
                "org.mozilla.firefox",
                "com.microsoft.emmx",
                "com.sec.android.app.sbrowser",
                "com.android.browser"
            )
            // If only the fourth listed package is installed, the first three throw
            // ActivityNotFoundException and the fourth starts. If none is installed, the package
            // is cleared and the system picks any handler. A failure there is ignored.
            if (!launchFirstAvailable(activity, intent, packages)) {
                tryStartActivity(pkg = null, activity, intent)
            }
        }

        @VisibleForTesting
        fun launchFirstAvailable(
            activity: Activity,
            intent: Intent,
            list: List<String>
        ): Boolean {
            // any stops at the first package that launches, so at most one activity is started
            // here.
            return list.any { pkg ->
                tryStartActivity(pkg, activity, intent)
            }
        }
    }
}
