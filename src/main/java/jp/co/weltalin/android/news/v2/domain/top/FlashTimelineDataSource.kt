/*
 * Loads one flash timeline page by page number and creation time as a Single.
 */
package jp.co.weltalin.android.news.v2.domain.top

import io.reactivex.Single

/**
 * Sourceフラッシュトピックスタイムライン
 */
interface FlashTimelineDataSource {
    fun load(page: Int, createdTime: Long): Single<FlashTimelineContent>
}
