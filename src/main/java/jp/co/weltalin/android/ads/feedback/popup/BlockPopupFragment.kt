/*
 * Shows a themed feedback dialog offering four choices (block, opinion, settings and cancel) and
 * reports the chosen one to a BlockPopupListener. onCreateDialog inflates the layout for the
 * current theme, looks up the controls and wires each click to a handler. Each handler disables
 * every control before notifying the listener. Block and opinion also lock the dialog and show a
 * loading overlay. onStart and onConfigurationChanged size the window through updateDialogWidth,
 * and a back press or outside tap reaches the listener through onCancel.
 */
package jp.co.weltalin.android.ads.feedback.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ads.R

/**
 * The arguments live only in these fields, so an instance the system rebuilds through the
 * no-argument constructor gets the defaults: light theme, normal window and no listener.
 */
internal class BlockPopupFragment(
    private val darkTheme: Boolean = false,
    private val compactWindowSize: Boolean = false,
    private val listener: BlockPopupListener? = null
) : DialogFragment() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog restored from saved state dismisses itself at once, yet a dialog still has to
        // be built and returned below.
        if (savedInstanceState != null) {
            dismiss()
        }
        // activity is null when the fragment is not attached; the let then yields null and the
        // exception at the end is thrown.
        val builder = activity?.let {
            val builder = AlertDialog.Builder(it)
            val dialogBody =
                View.inflate(context, ResIdProvider.getLayoutRes(ResIdProvider.PopupLayout.BLOCK, darkTheme), null)
            builder.setView(dialogBody)
            // Each id is resolved together with darkTheme so it matches the layout inflated above;
            // the !! throws if that layout has no such view.
            val background = dialogBody.findViewById<View>(
                ResIdProvider.getBlockViewId(
                    ResIdProvider.PopupBlockPart.OVERLAY,
                    darkTheme
                )
            )!!
            val loading = dialogBody.findViewById<FrameLayout>(
                ResIdProvider.getBlockViewId(
                    ResIdProvider.PopupBlockPart.LOADING,
                    darkTheme
                )
            )!!
            val item1 = dialogBody.findViewById<TextView>(
                ResIdProvider.getBlockViewId(
                    ResIdProvider.PopupBlockPart.HIDDEN_VIEW,
                    darkTheme
                )
            )!!
            val item2 = dialogBody.findViewById<LinearLayout>(
                ResIdProvider.getBlockViewId(
                    ResIdProvider.PopupBlockPart.OPINION_VIEW,
                    darkTheme
                )
            )!!
            val setting =
                dialogBody.findViewById<TextView>(
                    ResIdProvider.getBlockViewId(
                        ResIdProvider.PopupBlockPart.SETTING_TEXT,
                        darkTheme
                    )
                )!!
            val cancel =
                dialogBody.findViewById<TextView>(
                    ResIdProvider.getBlockViewId(
                        ResIdProvider.PopupBlockPart.CANCEL,
                        darkTheme
                    )
                )!!

            // The spinner is created in code and placed in the loading container, which only the
            // block and opinion handlers make visible.
            val progressBar = ProgressBar(context)
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
            loading.addView(progressBar)

            // Every handler receives the same views, so any choice disables all four controls and
            // a second choice cannot be made while the listener handles the first.
            item1.setOnClickListener {
                onBlockClick(item1, item2, setting, cancel, background, loading)
            }
            item2.setOnClickListener {
                onOpinionClick(item1, item2, setting, cancel, background, loading)
            }
            setting.setOnClickListener {
                onSettingClick(item1, item2, setting, cancel)
            }
            cancel.setOnClickListener {
                onCancelClick(item1, item2, setting, cancel)
            }

            builder.create()
        }
        return builder?.let { it } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Besides disabling the controls, this turns off cancelling by back press or outside tap and
     * shows the overlay and spinner; nothing in this class unlocks the dialog again.
     */
    private fun onOpinionClick(item1: TextView, item2: LinearLayout, setting: TextView, cancel: TextView, background: View, loading: FrameLayout) {
        item1.isEnabled = false
        item2.isEnabled = false
        setting.isEnabled = false
        cancel.isEnabled = false

        isCancelable = false
        background.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE

        listener?.onOpinionClick()
    }

    private fun onBlockClick(item1: TextView, item2: LinearLayout, setting: TextView, cancel: TextView, background: View, loading: FrameLayout) {
        item1.isEnabled = false
        item2.isEnabled = false
        setting.isEnabled = false
        cancel.isEnabled = false

        isCancelable = false
        background.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE

        listener?.onBlockClick()
    }

    /**
     * Unlike block and opinion, this only disables the controls; the dialog stays cancelable, no
     * overlay is shown and the dialog is not dismissed here.
     */
    private fun onSettingClick(item1: TextView, item2: LinearLayout, setting: TextView, cancel: TextView) {
        item1.isEnabled = false
        item2.isEnabled = false
        setting.isEnabled = false
        cancel.isEnabled = false

        listener?.onSettingClick()
    }

    private fun onCancelClick(item1: TextView, item2: LinearLayout, setting: TextView, cancel: TextView) {
        item1.isEnabled = false
        item2.isEnabled = false
        setting.isEnabled = false
        cancel.isEnabled = false

        listener?.onCancel()
    }

    /**
     * The dialog window exists by onStart; removing its background drawable leaves the look to the
     * inflated layout, and a compact window pins the dialog to the bottom of the screen.
     */
    override fun onStart() {
        super.onStart()
        if (compactWindowSize) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
        dialog?.window?.setBackgroundDrawable(null)
        updateDialogWidth()
    }

    /**
     * The width is the screen width minus a margin on each side, capped at the maximum width
     * dimension, and the height wraps the content. For example, a 1080 px screen with 48 px
     * margins gives 1080 − 96 = 984, which exceeds a 960 px maximum, so 960 is used; a 720 px
     * screen gives 624.
     */
    private fun updateDialogWidth() {
        val width = resources.displayMetrics.widthPixels.toFloat()
        val margin = resources.getDimension(R.dimen.feedback_popup_horizontal_margin)
        val maxWidth = resources.getDimension(R.dimen.feedback_popup_max_width)
        val result = if (width - 2 * margin > maxWidth) maxWidth else width - 2 * margin
        dialog?.window?.setLayout(result.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Runs on a back press or outside tap while the dialog is cancelable and reports the same
     * onCancel as the cancel control.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }
}
