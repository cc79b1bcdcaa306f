/*
 * Loads native ads after fetching a token from CybeVio, passing it with the request to a
 * NativeAdLoader that defaults to a NativeAdRepository for the given ad unit.
 */
package jp.co.weltalin.android.news.v2.domain

import app.ad.data.NativeAdData
import jp.co.weltalin.android.news.v2.repository.NativeAdRepository
import io.reactivex.Single

class YdnAdService(
    adUnitId: String,
    private val repository: NativeAdLoader = NativeAdRepository(adUnitId)
) : VideoAdLoader {

    override fun load(
        requestSize: Int,
        videoReleaseKey: String,
        bucketId: String?,
        contentId: String?
    ): Single<List<NativeAdData>> {
        return CybeVio.accessToken()
            .flatMap { token -> repository.load(requestSize, token, videoReleaseKey, bucketId, contentId) }
    }

    override fun loadTopPanelAd(bucketId: String?): Single<DisplayAd> {
        return CybeVio.accessToken()
            .flatMap { repository.load(1, it, SECTION_ID_TOP_PANEL, bucketId, null) }
            .map {
                // The top panel asks for one ad under section top_panel; an empty result becomes
                // AdItem.SkippedAd, otherwise only the first item is converted.
                if (it.isEmpty()) {
                    AdItem.SkippedAd
                } else {
                    DisplayAd.from(it[0])
                }
            }
    }

    companion object {
        private const val SECTION_ID_TOP_PANEL = "top_panel"
    }
}
