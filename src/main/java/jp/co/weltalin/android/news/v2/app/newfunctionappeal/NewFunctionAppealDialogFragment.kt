/*
 * Shows a dialog whose thumbnail and action-button text come from resource ids passed as
 * arguments, and stores its item id in preferences when either button closes it. onCreateDialog
 * copies the arguments into fields, and onCreateView, which runs after it, uses them to fill the
 * inflated layout. The action button also hands the item id to the activity-scoped
 * AppealViewModel, so anything sharing that scope can observe it. Both buttons end in
 * dismissAfterRecording.
 */
package jp.co.weltalin.android.news.v2.app.newfunctionappeal

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences

class NewFunctionAppealDialogFragment : androidx.fragment.app.DialogFragment() {

    private val viewModel: AppealViewModel by activityViewModels()
    private val preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.NEW_FUNCTION_APPEAL)

    /**
     * Filled from arguments in onCreateDialog and 0 until then, so views must not be built from
     * them earlier.
     */
    private var thumbnailResId: Int = 0
    private var buttonTextResId: Int = 0
    private var itemId: Int = 0

    // Stores the item id as shown, so this dialog is not offered again.
    private fun dismissAfterRecording() {
        // Copies the stored set into a new mutable set before adding the id; ids are kept as
        // strings, and adding the same id twice leaves one entry.
        val showedItemIds = preferences.getStringSet("showed_dialog_ids", setOf()).toMutableSet()
        showedItemIds.add(itemId.toString())

        preferences.putStringSet("showed_dialog_ids", showedItemIds)
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        // Closing records the id like the action button does, but never publishes it to the view
        // model.
        dismissAfterRecording()
    }

    private fun onActionClicked(view: View) {
        // Publishes the id before recording and dismissing; the view model ignores ids that
        // AppealItem.fromId cannot resolve.
        viewModel.selectItem(itemId)
        dismissAfterRecording()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing arguments bundle or an absent key both give 0, since Bundle.getInt defaults to
        // 0.
        thumbnailResId = arguments?.getInt(BUNDLE_KEY_THUMBNAIL_RES_ID) ?: 0
        buttonTextResId = arguments?.getInt(BUNDLE_KEY_BUTTON_TEXT_RES_ID) ?: 0
        itemId = arguments?.getInt(BUNDLE_KEY_ITEM_ID) ?: 0

        return Dialog(requireContext(), R.style.Theme_YnApp_Base_NewFunctionAppealDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_new_function_appeal, container, false)

        val thumbnailView = view.findViewById<ImageView>(R.id.dialog_new_function_appeal_thumbnail)
        val closeButtonView = view.findViewById<ImageView>(R.id.dialog_new_function_appeal_close_button)
        val buttonTextView = view.findViewById<TextView>(R.id.dialog_new_function_appeal_action_button_text)
        val actionButton = view.findViewById<View>(R.id.dialog_new_function_appeal_action_button)

        thumbnailView?.setImageResource(thumbnailResId)
        // Method references route clicks to the handlers, which share dismissAfterRecording.
        closeButtonView?.setOnClickListener(this::onCloseClicked)
        buttonTextView?.text = getString(buttonTextResId)
        actionButton?.setOnClickListener(this::onActionClicked)

        return view
    }

    companion object {
        const val BUNDLE_KEY_THUMBNAIL_RES_ID = "bundle_key_thumbnail_res_id"
        const val BUNDLE_KEY_BUTTON_TEXT_RES_ID = "bundle_key_button_text_res_id"
        const val BUNDLE_KEY_ITEM_ID = "bundle_key_item_id"
    }
}
