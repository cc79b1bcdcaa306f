/*
 * Shows a themed error dialog with one close control and tells an ErrorListener when the user
 * closes it by that control, a back press or an outside tap. When blocked is set it uses a
 * blocked-specific description; otherwise it keeps the layout's own text. Width and bottom
 * placement follow the same rules as the other popups.
 */
package jp.co.weltalin.android.ads.feedback.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ads.R

/**
 * Fragment of error and feedback blocking is unavailable
 */
internal class ErrorPopupFragment(
    private val darkTheme: Boolean = false,
    private val blocked: Boolean = false,
    private val compactWindowSize: Boolean = false,
    private val listener: ErrorListener? = null
) : DialogFragment() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog restored from saved state dismisses itself straight away.
        if (savedInstanceState != null) {
            dismiss()
        }
        val builder = activity?.let {
            val builder = AlertDialog.Builder(it)
            val dialogBody = View.inflate(context, ResIdProvider.getLayoutRes(ResIdProvider.PopupLayout.ERROR, darkTheme), null)
            builder.setView(dialogBody)
            val cancel = dialogBody.findViewById<TextView>(ResIdProvider.getErrorViewId(ResIdProvider.PopupErrorPart.CANCEL, darkTheme))!!
            // Only the blocked case rewrites the description; otherwise the inflated layout's text
            // stays.
            if (blocked) {
                dialogBody.findViewById<TextView>(ResIdProvider.getErrorViewId(ResIdProvider.PopupErrorPart.DESCRIPTION, darkTheme))!!.text = resources.getString(R.string.feedback_error_blocked_description)
            }
            cancel.setOnClickListener {
                onCancelClick(it)
            }

            builder.create()
        }
        return builder?.let { it } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Only the pressed control is disabled, which stops repeated taps; the dialog is not dismissed
     * here.
     */
    private fun onCancelClick(it: View) {
        it.isEnabled = false
        listener?.onCancel()
    }

    override fun onStart() {
        super.onStart()
        if (compactWindowSize) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
        dialog?.window?.setBackgroundDrawable(null)
        updateDialogWidth()
    }

    /**
     * The screen width less a margin on each side, capped at the maximum; for example, 1080 px
     * with 48 px margins and a 960 px cap gives 960.
     */
    private fun updateDialogWidth() {
        val width = resources.displayMetrics.widthPixels.toFloat()
        val margin = resources.getDimension(R.dimen.feedback_popup_horizontal_margin)
        val maxWidth = resources.getDimension(R.dimen.feedback_popup_max_width)
        val result = if (width - 2 * margin > maxWidth) maxWidth else width - 2 * margin
        dialog?.window?.setLayout(result.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Back press or outside tap reports the same onCancel as the close control.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }
}
