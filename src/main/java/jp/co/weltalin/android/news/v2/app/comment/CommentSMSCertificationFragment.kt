/*
 * Shows a full-screen dialog with a done button, a help link, a cancel button and a close icon.
 * The done button opens the guide page, and the help link opens the help page, both from string
 * resources. While the dialog's view exists, resetSensorOnWarning on the activity-scoped
 * CommentFormViewModel stays true, so the hosting screen can read it.
 */
package jp.co.weltalin.android.news.v2.app.comment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.v2.ext.setCallbackSpan

class CommentSMSCertificationFragment : DialogFragment() {

    private val viewModel: CommentFormViewModel by activityViewModels()

    companion object {
        private const val HELP_PAGE = "ヘルプページ"
    }

    private fun dismissDialog() {
        // dismissAllowingStateLoss does not throw if state was already saved, which matters for
        // the delayed dismiss below.
        dismissAllowingStateLoss()
    }

    private fun openHelpPage() {
        val helpUrl = resources.getString(R.string.comment_contribute_sms_help_url)
        BrowserActivity.startBrowserWithHomeUp(context, helpUrl, false)
    }

    private fun openGuidePage() {
        val guideUrl = resources.getString(R.string.comment_contribute_sms_guide_url)
        BrowserActivity.startBrowserWithHomeUp(context, guideUrl, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is set as the dialog is built and cleared in onDestroyView, so it is true only
        // while this dialog exists.
        viewModel.resetSensorOnWarning = true
        
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_comment_sms_auth)
        
        // The dismiss is posted to the main looper 1000 ms later and is not cancelled if the
        // dialog closes first.
        dialog.findViewById<Button>(R.id.btn_done)?.setOnClickListener {
            openGuidePage()
            // Close the dialog shortly after the guide page has been opened
            Handler(Looper.getMainLooper()).postDelayed({
                dismissDialog() 
            }, 1000)
        }
        
        dialog.findViewById<TextView>(R.id.fade_text)?.let { textView ->
            textView.setCallbackSpan(HELP_PAGE) {
                openHelpPage()
            }
        }
        
        dialog.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            dismissDialog()
        }
        
        dialog.findViewById<ImageView>(R.id.btn_close)?.setOnClickListener {
            dismissDialog()
        }
        
        // The transparent window background and MATCH_PARENT size let the layout fill the screen
        // without the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        
        return dialog
    }
    
    override fun onDestroyView() {
        // The flag is cleared before the super call, while the view model is still reachable from
        // this fragment.
        viewModel.resetSensorOnWarning = false
        super.onDestroyView()
    }
}
