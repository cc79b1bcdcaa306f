package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * Receives the numbers of answered questions and the final submission.
 */
interface AnswerListener {

    /**
     * Called when a question is answered
     *
     * @param qn The number of the answered question
     */
    fun onAnswer(qn: Int) {}

    /**
     * Called when the answers are submitted
     */
    fun onSubmit() {}
}
