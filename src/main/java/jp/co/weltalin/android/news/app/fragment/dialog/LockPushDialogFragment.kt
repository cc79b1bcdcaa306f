/*
 * Shows an incoming push message in a dialog that cannot be dismissed by back, outside touch or
 * any key, only by its own views. newInstance stores the message in arguments, onSaveInstanceState
 * saves the current copy, and onViewCreated reads it back (arguments first) to fill title, text,
 * current time and an icon or thumbnail. The three clickable views dismiss the dialog and report
 * to the hosting activity through Listener; the two open paths also send tracking events. Any
 * dismissal reaches onDismiss, which reports onClose to the listener.
 */
package jp.co.weltalin.android.news.app.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.analytics2.PushTracker
import app.context.ContextUtils
import app.databinding.ArticleHeader2Binding
import analytics.AnalyticsTracker
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData
import jp.co.weltalin.android.news.libs.tools.TimeUtil

@StabilityInferred(parameters = 0)
class LockPushDialogFragment : DialogFragment() {
    private var binding: ArticleHeader2Binding? = null
    /**
     * Resolved on first use and cached, including a null result; if the hosting activity does not
     * implement Listener, every callback is silently skipped.
     */
    private val listener: Listener? by lazy { activity as? Listener }
    /**
     * Null until onViewCreated fills it; the click handlers pass it to the trackers as is.
     */
    private var receiveData: GCMReceiveData? = null

    interface Listener {
        fun onConfirm()
        fun onClose()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.Theme_News2_Dialog_Alert).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Color 0 is fully transparent, so only the inflated layout is visible, not a default
            // dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(0))
            // Set on the fragment so DialogFragment applies it to the dialog; together with the
            // next line and onKey, only the inflated views can close it.
            this@LockPushDialogFragment.setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { dialog, keyCode, event -> onKey(dialog, keyCode, event) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ArticleHeader2Binding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onClose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes whatever is held, possibly null; getReceiveData reads this only when arguments
        // are absent.
        outState.putSerializable(ARGS_GCM_RECEIVE_DATA, receiveData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // uiの設定
        receiveData = getReceiveData(savedInstanceState, arguments) ?: return
        val data = receiveData!!

        // With text present, the title goes to badgeText and the text to dateText; with null or
        // empty text, the title alone goes to dateText and badgeText keeps its layout value.
        if (!data.text.isNullOrEmpty()) {
            binding?.badgeText?.text = data.title ?: ""
            binding?.dateText?.text = data.text
        } else {
            binding?.dateText?.text = data.title ?: ""
        }
        binding?.countText?.text = TimeUtil.formatNow("M月d日(E) H:mm")
        binding?.thumbnailImage?.apply {
            // Icon precedence: a type key found in typeIconResources wins (for "rain", ico_rain is
            // shown and thumbUrl is ignored); otherwise a non-empty thumbUrl is loaded over a
            // gray-blue background; otherwise the image is hidden. A null type simply finds no
            // entry.
            val resourceId = typeIconResources[data.type]
            when {
                resourceId != null -> setImageResource(resourceId)
                !data.thumbUrl.isNullOrEmpty() -> {
                    setBackgroundColor(resources.getColor(R.color.bluegray10))
                    loadUrl(data.thumbUrl)
                }
                else -> visibility = View.GONE
            }
        }

        // クリックイベントの設定
        binding?.sourceText?.setOnClickListener { onCloseClicked(it) }
        binding?.titleText?.setOnClickListener { onConfirmClicked(it) }
        binding?.headerLayout?.setOnClickListener { onDetailClicked(it) }
    }

    private fun getReceiveData(savedInstanceState: Bundle?, args: Bundle?): GCMReceiveData? {
        return when {
            // Arguments take priority over saved state: if arguments exist but lack the key, the
            // result is null without falling back to savedInstanceState.
            args != null -> {
                // バンドルデータが存在している場合
                args.getSerializable(ARGS_GCM_RECEIVE_DATA) as GCMReceiveData?
            }
            savedInstanceState != null -> {
                savedInstanceState.getSerializable(ARGS_GCM_RECEIVE_DATA) as GCMReceiveData?
            }
            else -> null
        }
    }

    /**
     * Consumes every key event, the back key included, so no key can cancel or close the dialog.
     */
    private fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // 何もさせない
        return true
    }

    private fun onCloseClicked(view: View) {
        val dialog = dialog
        // If the dialog is showing, dismissing it leads to onDismiss, which reports onClose;
        // otherwise onClose is called directly, so each branch reports the close once.
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        } else {
            listener?.onClose()
        }
    }

    private fun onConfirmClicked(view: View) {
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
        // Called whether or not the dialog was showing; a dismissal above also produces an onClose
        // through onDismiss.
        listener?.onConfirm()
        PushTracker.trackDialogButtonOpen(ContextUtils.getAppContext(), receiveData)
        AnalyticsTracker.trackPush()
    }

    private fun onDetailClicked(view: View) {
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
        listener?.onConfirm()
        // Same as onConfirmClicked apart from this tracking call, which separates content taps
        // from button taps.
        PushTracker.trackDialogContentsOpen(ContextUtils.getAppContext(), receiveData)
        AnalyticsTracker.trackPush()
    }

    companion object {
        /**
         * A null receiveData is stored as is, which makes onViewCreated return early.
         */
        fun newInstance(receiveData: GCMReceiveData?): LockPushDialogFragment {
            return LockPushDialogFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable(ARGS_GCM_RECEIVE_DATA, receiveData)
                }
            }
        }

        private const val ARGS_GCM_RECEIVE_DATA = "GCM_DATA"

        // type -> res
        private val typeIconResources = mapOf(
            "emg1" to R.drawable.ico_emg1,
            "emg2" to R.drawable.ico_emg2,
            "rain" to R.drawable.ico_rain,
            "warn" to R.drawable.ico_warn,
            "volc" to R.drawable.ico_volc,
            "evac" to R.drawable.ico_evac,
            "dosha" to R.drawable.ico_dosha,
            "flood" to R.drawable.ico_flood,
            "jalt" to R.drawable.ico_jalt
        )
    }
}
