/*
 * Holds one survey question's text and its optional answer list.
 */
package ads.model

data class QuestionData(val text: String?, val answers: List<AnswerData>?)
