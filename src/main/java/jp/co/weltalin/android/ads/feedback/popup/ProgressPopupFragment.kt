/*
 * Shows a white spinner on a transparent dialog with no controls or listener. It is not
 * cancelable, so back presses and outside taps do nothing and it must be dismissed from outside
 * this class.
 */
package jp.co.weltalin.android.ads.feedback.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

internal class ProgressPopupFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog restored from saved state dismisses itself at once.
        if (savedInstanceState != null) {
            dismiss()
        }
        var dialog: Dialog? = null
        activity?.let {
            isCancelable = false

            val layout = ProgressBar(context)
            val indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            layout.indeterminateTintList = indeterminateTintList

            val builder = AlertDialog.Builder(it)
            builder.setView(layout)
            dialog = builder.create()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // dialog stays null when no activity is attached, which leads to this exception.
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }
}
