/*
 * Shows a campaign dialog and records how the user leaves it. Opening the view logs an "open"
 * action. A click on either button first saves the dialog state and logs the action. The campaign
 * button then opens `MyPageFragment` inside `GeneralActivity` and dismisses; any other click just
 * dismisses. Cancelling also saves the state, but logs nothing. `isProcessing` keeps a repeated
 * tap on the campaign button from starting a second launch while one is pending.
 */
package jp.co.weltalin.android.news.v2.app.campaign

import analytics.YjTrendLogger
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment
import jp.co.weltalin.android.news.v2.domain.CampaignDialogRepository
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl

class CampaignDialogFragment : DialogFragment() {

    /**
     * Set in `onCreateView`; `saveDialogState` and `trackClick` read it, so neither may run before
     * the view exists.
     */
    private lateinit var disallowMoreCheckBox: CheckBox

    /**
     * True from the start of a launch until its `finally` block, so taps in between do nothing
     * beyond saving and logging.
     */
    private var isProcessing = false

    private val analytics: YjTrendLogger = YjTrendLogger("2080280574")
    private val actionProgramService: CampaignDialogRepository = ActionProgramCampaignServiceImpl()

    private val clickListener = View.OnClickListener { v ->
        handleClick(v)
    }

    private fun setProcessing(processing: Boolean) {
        isProcessing = processing
    }

    private fun handleClick(view: View) {
        // State is saved and the click logged before the busy check, so even an ignored tap is
        // recorded.
        saveDialogState()
        trackClick(view.id)

        when (view.id) {
            R.id.campaign_dialog_button -> {
                if (isProcessing) return

                // The block waits until the lifecycle is at least STARTED; the `finally` clears
                // the flag and dismisses even if starting the activity throws.
                lifecycleScope.launchWhenStarted {
                    try {
                        setProcessing(true)
                        GeneralActivity.Builder(
                            requireContext(),
                            MyPageFragment::class.java
                        ).start()
                    } finally {
                        setProcessing(false)
                        dismiss()
                    }
                }
            }
            else -> {
                dismiss()
            }
        }
    }

    private fun saveDialogState() {
        if (disallowMoreCheckBox.isChecked) {
            actionProgramService.saveDisallowDialogState()
        }
        actionProgramService.saveDialogShowDate()
    }

    private fun trackClick(@LayoutRes viewId: Int) {
        // Maps the view id to an action: campaign button gives "draw", `receive_btn` gives
        // "pending", and any other id, including 0, gives "open".
        val actionParam: String = when (viewId) {
            R.id.campaign_dialog_button -> { "draw" }
            R.id.receive_btn -> { "pending" }
            else -> { "open" }
        }
        val linkActionParams = hashMapOf("action" to actionParam)
        analytics.logEvent("cp_dlg", linkActionParams)

        // Example: checkbox ticked and `receive_btn` tapped logs "pending" and then "hide"; an
        // "open" action never adds "hide".
        if (disallowMoreCheckBox.isChecked &&
            (actionParam == "draw" || actionParam == "pending")
        ) {
            analytics.logEvent("cp_dlg", hashMapOf("action" to "hide"))
        }
    }

    /**
     * Back press or outside touch still saves the show date and, if ticked, the disallow flag.
     */
    override fun onCancel(dialog: DialogInterface) {
        saveDialogState()

        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.CampaignDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_campaign, container, false)
        val dialogButton = view.findViewById<View>(R.id.campaign_dialog_button)
        val receiveButton = view.findViewById<TextView>(R.id.receive_btn)

        disallowMoreCheckBox = view.findViewById(R.id.action_campaign_bottom_text)

        dialogButton.setOnClickListener(clickListener)
        receiveButton.setOnClickListener(clickListener)

        // 0 matches no view id, so this logs "open" once each time the view is created.
        trackClick(0)
        return view
    }
}
