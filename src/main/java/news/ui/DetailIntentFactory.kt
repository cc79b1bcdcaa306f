/*
 * Builds the Intent that opens DetailActivity for one content id, carrying the content id and the
 * referrer as extras.
 */
package news.ui

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.android.news.activity.DetailActivity

object DetailIntentFactory {

    fun createIntent(
            activity: Activity,
            contentId: String,
            referrer: String,
            shouldShowCommentSuggested: Boolean = false,
            commentSuggestedText: String? = null,
            commentSuggestedDisclaimerUrl: String? = null
            ) =

            Intent(activity, DetailActivity::class.java).apply {
                putExtra("key_content_id", contentId)
                putExtra("referrer", referrer)

                // The two suggested-comment extras are written only when the flag is true, and are
                // written then even if their values are null; with the flag false, any text or URL
                // passed in is dropped.
                if (shouldShowCommentSuggested) {
                    putExtra("key_comment_suggested_text", commentSuggestedText)
                    putExtra("key_comment_suggested_disclaimer_url", commentSuggestedDisclaimerUrl)
                }
            }


}
