package ads

import io.reactivex.rxjava3.core.Single
import jp.co.weltalin.android.news.v2.domain.AdItem

/**
 * The header (top panel) ad of the top tab.
 */
interface TopPanelAdRepository {

    /**
     * Loads one ad of the unit; each subscription starts a new request.
     */
    fun loadTopPanelAd(adUnitId: String): Single<AdItem>
}
