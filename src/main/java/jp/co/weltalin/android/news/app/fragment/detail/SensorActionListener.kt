/*
 * Logs a comment-achievement event for the campaign banner and does nothing else.
 */
package jp.co.weltalin.android.news.app.fragment.detail

class SensorActionListener(private val fragment: ArticleTimeLineFragment) : () -> Unit {
    override fun invoke() {
        fragment.sensorController.campaignBannerLogger.logCommentAchieve()
    }
}
