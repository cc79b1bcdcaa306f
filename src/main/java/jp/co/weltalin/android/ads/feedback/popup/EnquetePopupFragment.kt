/*
 * Shows a questionnaire dialog with one tappable row per FeedbackEnqueteData answer, plus settings
 * and cancel links, and reports the choice to an EnqueteListener. onCreateDialog inflates the
 * themed layout, builds the answer rows and collects them in a shared Ref. The
 * EnqueteAnswerClickListener instances pass that Ref back to onAnswerClick. Every handler disables
 * all answers and links, and picking an answer also locks the dialog and shows a loading overlay.
 * Window placement and width are recalculated on start and on configuration change.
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
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ads.R
import jp.co.weltalin.android.ads.data.FeedbackEnqueteData
import kotlin.jvm.internal.Ref

/**
 * アンケートメニュー
 */
internal class EnquetePopupFragment(
    private val enquete: List<FeedbackEnqueteData> = listOf(),
    private val isLoggedIn: Boolean = false,
    private val darkTheme: Boolean = false,
    private val compactWindowSize: Boolean = false,
    private val listener: EnqueteListener? = null
) : DialogFragment() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog restored from saved state dismisses itself at once, though a dialog is still
        // built and returned.
        if (savedInstanceState != null) {
            dismiss()
        }
        // With no attached activity the let yields null and the exception at the end is thrown.
        val builder = activity?.let {
            val builder = AlertDialog.Builder(it)
            val dialogBody =
                View.inflate(context, ResIdProvider.getLayoutRes(ResIdProvider.PopupLayout.ENQUETE, darkTheme), null)
            builder.setView(dialogBody)
            val background = dialogBody.findViewById<View>(
                ResIdProvider.getEnqueteViewId(
                    ResIdProvider.PopupEnquetePart.OVERLAY,
                    darkTheme
                )
            )!!
            val loading =
                dialogBody.findViewById<FrameLayout>(
                    ResIdProvider.getEnqueteViewId(
                        ResIdProvider.PopupEnquetePart.LOADING,
                        darkTheme
                    )
                )!!
            val infoText = dialogBody.findViewById<TextView>(
                ResIdProvider.getEnqueteViewId(
                    ResIdProvider.PopupEnquetePart.NONLOGIN_TEXT,
                    darkTheme
                )
            )!!
            val layout = dialogBody.findViewById<LinearLayout>(
                ResIdProvider.getEnqueteViewId(
                    ResIdProvider.PopupEnquetePart.ITEMS,
                    darkTheme
                )
            )!!
            val setting =
                dialogBody.findViewById<TextView>(
                    ResIdProvider.getEnqueteViewId(
                        ResIdProvider.PopupEnquetePart.SETTING_TEXT,
                        darkTheme
                    )
                )!!
            val cancel =
                dialogBody.findViewById<TextView>(
                    ResIdProvider.getEnqueteViewId(
                        ResIdProvider.PopupEnquetePart.CANCEL,
                        darkTheme
                    )
                )!!
            // The array is held in a Ref because each answer replaces it with a larger one.
            // Listeners created early in the loop read element only when tapped, so they still see
            // every answer, not just those added before them.
            val answerViews = Ref.ObjectRef<Array<View>>()
            answerViews.element = arrayOf()

            val progressBar = ProgressBar(context)
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
            loading.addView(progressBar)
            // Logged-in users do not see the not-logged-in notice; otherwise it keeps the
            // visibility set in the layout.
            if (isLoggedIn) {
                infoText.visibility = View.GONE
            }
            // foldIndexed with a Unit accumulator works as an indexed loop; an empty list adds no
            // rows, leaving only the settings and cancel links.
            enquete.foldIndexed(Unit) { index, acc, item ->
                val li =
                    View.inflate(context, ResIdProvider.getLayoutRes(ResIdProvider.PopupLayout.ENQUETE_ANSWER, darkTheme), null)
                val text = li.findViewById<TextView>(
                    ResIdProvider.getAnswerViewId(
                        ResIdProvider.PopupAnswerPart.ANSWER_VIEW,
                        darkTheme
                    )
                )!!
                // The first row gets the top background, the last gets the bottom one and the rest
                // get the middle one. Three answers give top, middle, bottom, and two give top,
                // bottom. A single answer matches index 0 first and gets the top one.
                when (index) {
                    0 -> text.background = ResourcesCompat.getDrawable(
                        resources,
                        ResIdProvider.getDrawableRes(ResIdProvider.PopupDrawable.ENQUETE_ANSWER_TOP, darkTheme),
                        null
                    )
                    enquete.size - 1 -> text.background = ResourcesCompat.getDrawable(
                        resources,
                        ResIdProvider.getDrawableRes(ResIdProvider.PopupDrawable.ENQUETE_ANSWER_BOTTOM, darkTheme),
                        null
                    )
                    else -> text.background = ResourcesCompat.getDrawable(resources, ResIdProvider.getDrawableRes(ResIdProvider.PopupDrawable.ENQUETE_ANSWER, darkTheme), null)
                }
                text.text = item.text
                // Each row gets its own listener carrying that row's item, so a tap reports the
                // answer it belongs to.
                text.setOnClickListener(
                    EnqueteAnswerClickListener(
                        answerViews,
                        setting,
                        cancel,
                        this,
                        background,
                        loading,
                        item
                    )
                )
                // The + operator builds a new array with the old rows and this one, which is why
                // element is reassigned rather than the array changed in place.
                answerViews.element = answerViews.element + text
                layout.addView(li)
            }
            // this inside these lambdas is the fragment, because neither let nor the click lambda
            // has a receiver.
            setting.setOnClickListener {
                onSettingClick(answerViews, setting, cancel, this, it)
            }
            cancel.setOnClickListener {
                onCancelClick(answerViews, setting, cancel, this, it)
            }

            builder.create()
        }
        return builder?.let { it } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Public so EnqueteAnswerClickListener can call it; in the shown calls fragment is always this
     * instance. It locks the dialog and shows the spinner before reporting qn as an Int. If qn is
     * null, the dialog is still locked but the listener is not told.
     */
    fun onAnswerClick(
        answerViews: Ref.ObjectRef<Array<View>>,
        setting: TextView,
        cancel: TextView,
        fragment: EnquetePopupFragment,
        background: View,
        loading: FrameLayout,
        item: FeedbackEnqueteData,
        v: View?
    ) {
        answerViews.element.forEach { it.isEnabled = false }
        setting.isEnabled = false
        cancel.isEnabled = false
        fragment.isCancelable = false
        background.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE

        item.qn?.toInt()?.also {
            fragment.listener?.onAnswerSelected(it)
        }
    }

    /**
     * Settings only disables the controls; the dialog stays cancelable and shows no overlay.
     */
    private fun onSettingClick(answerViews: Ref.ObjectRef<Array<View>>, setting: TextView, cancel: TextView, fragment: EnquetePopupFragment, v: View?) {
        answerViews.element.forEach { it.isEnabled = false }
        setting.isEnabled = false
        cancel.isEnabled = false
        fragment.listener?.onSettingClick()
    }

    /**
     * Cancel disables the controls and notifies the listener without dismissing the dialog here.
     */
    private fun onCancelClick(answerViews: Ref.ObjectRef<Array<View>>, setting: TextView, cancel: TextView, fragment: EnquetePopupFragment, v: View?) {
        answerViews.element.forEach { it.isEnabled = false }
        setting.isEnabled = false
        cancel.isEnabled = false
        fragment.listener?.onCancel()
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
     * Same rule as the other popups: the screen width less two margins, capped at the maximum. A
     * 720 px screen with 48 px margins gives 624 px unless the cap is smaller.
     */
    private fun updateDialogWidth() {
        val width = resources.displayMetrics.widthPixels.toFloat()
        val margin = resources.getDimension(R.dimen.feedback_popup_horizontal_margin)
        val maxWidth = resources.getDimension(R.dimen.feedback_popup_max_width)
        val result = if (width - 2 * margin > maxWidth) maxWidth else width - 2 * margin
        dialog?.window?.setLayout(result.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Runs on a back press or outside tap while cancelable, reporting the same onCancel as the
     * cancel link.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }
}
