/*
 * Forwards a tap on one questionnaire answer row to EnquetePopupFragment.onAnswerClick. It passes
 * along the shared answer Ref, the settings and cancel links, the overlay, the spinner and this
 * row's FeedbackEnqueteData, so the fragment can disable every control and report the answer.
 */
package jp.co.weltalin.android.ads.feedback.popup

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import jp.co.weltalin.android.ads.data.FeedbackEnqueteData
import kotlin.jvm.internal.Ref

internal class EnqueteAnswerClickListener(
    val answerViews: Ref.ObjectRef<Array<View>>,
    val settingText: TextView,
    val cancel: TextView,
    val fragment: EnquetePopupFragment,
    val overlay: View,
    val loading: FrameLayout,
    val item: FeedbackEnqueteData
):View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.onAnswerClick(
            answerViews,
            settingText,
            cancel,
            fragment,
            overlay,
            loading,
            item,
            v)
    }
}
