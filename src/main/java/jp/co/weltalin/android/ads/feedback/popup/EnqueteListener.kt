/*
 * Callbacks through which the questionnaire popup reports settings, cancel or the chosen answer
 * number.
 */
package jp.co.weltalin.android.ads.feedback.popup

internal interface EnqueteListener {
    fun onSettingClick()
    fun onAnswerSelected(qn: Int)
    fun onCancel()
}
