/*
 * Logs a campaign bottom-banner tap, then opens the My Page screen in a general activity. The log
 * is still sent when the fragment has no activity, but navigation is skipped.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment
import jp.co.weltalin.android.news.v2.domain.Campaign

class CampaignClickListener(private val fragment: ArticleTimeLineFragment) : (Campaign) -> Unit {
    override fun invoke(campaign: Campaign) {
        fragment.sensorController.campaignBannerLogger.logBottomBanner(campaign)
        fragment.activity?.let { activity ->
            GeneralActivity.Builder(activity, MyPageFragment::class.java).start()
        }
    }
}
