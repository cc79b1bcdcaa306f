/*
 * Opens the landing page URL that a banner ad reports, through the fragment's activity, which must
 * still be attached.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import app.navigation.UrlOpener
import jp.co.weltalin.android.ads.AdBannerView

class AdLinkOpener(private val fragment: ArticleTimeLineFragment) : (AdBannerView, String) -> Unit {
    override fun invoke(adBannerView: AdBannerView, lpUrl: String) {
        UrlOpener(fragment.requireActivity()).openUrl(lpUrl)
    }
}
