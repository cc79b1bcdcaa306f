package jp.co.weltalin.android.news.v2.domain

import app.ad.data.NativeAdData
import jp.co.weltalin.android.news.v2.repository.NativeAdRepository
import result.ApiResult

class YdnAdService(
    adUnitId: String,
    private val repository: NativeAdLoader = NativeAdRepository(adUnitId)
) : VideoAdLoader {

    /**
     * The access token is fetched first. If it fails, the repository is never called and that
     * failure is returned.
     */
    override fun load(
        requestSize: Int,
        videoReleaseKey: String,
        bucketId: String?,
        contentId: String?
    ): ApiResult<List<NativeAdData>> {
        return CybeVio.accessToken()
            .flatMap { token -> repository.load(requestSize, token, videoReleaseKey, bucketId, contentId) }
    }

    /**
     * Asks for a single ad. An empty result becomes SkippedAd rather than a failure, and only the
     * first item is used.
     */
    override fun loadTopPanelAd(bucketId: String?): ApiResult<DisplayAd> {
        return CybeVio.accessToken()
            .flatMap { repository.load(1, it, SECTION_ID_TOP_PANEL, bucketId, null) }
            .map {
                if (it.isEmpty()) {
                    DisplayAd.SkippedAd
                } else {
                    DisplayAd.from(it[0])
                }
            }
    }

    companion object {
        private const val SECTION_ID_TOP_PANEL = "top_panel"
    }
}
