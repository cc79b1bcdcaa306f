package jp.co.weltalin.android.news.v2.domain.top

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.repository.FlashTimelineRepositoryImpl

/**
 * Flash (breaking news) timeline pages, loaded through the flash repository.
 */
class FlashTimelineServiceImpl(
    private val repository: FlashTimelineRepository = FlashTimelineRepositoryImpl()
) : FlashTimelineDataSource {
    override fun load(page: Int, createdTime: Long): Single<FlashTimelineContent> =
        repository.load(page, createdTime)
}
