/*
 * Holds two prebuilt composable lambdas that render CommentSuggestion, one with no suggested text
 * and one with a fixed sample string.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.runtime.Composable

internal object ComposableSingletonsCommentSuggestion {

    val emptyLambda: @Composable () -> Unit = {
        CommentSuggestion(
            suggestedText = null
        )
    }

    val warningLambda: @Composable () -> Unit = {
        CommentSuggestion(
            suggestedText = "ガソリン価格上昇の家計上昇への負担が話題"
        )
    }

}
