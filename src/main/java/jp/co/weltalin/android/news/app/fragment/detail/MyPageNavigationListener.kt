/*
 * Sends the comment-achievement log, then opens the My Page screen in a general activity. If the
 * fragment has no activity, only the log is sent.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment

class MyPageNavigationListener(private val fragment: ArticleTimeLineFragment) : () -> Unit {
    override fun invoke() {
        fragment.sensorController.campaignBannerLogger.sendCommentAchieve()
        fragment.activity?.let { activity ->
            GeneralActivity.Builder(activity, MyPageFragment::class.java).start()
        }
    }
}
