/*
 * Passes page loads straight to a VideoNewsListRepository, VideoNewsListRepositoryImpl unless
 * another is injected, and returns its Single unchanged.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.VideoNewsListRepositoryImpl

class VideoNewsListUseCase(
    private val repository: VideoNewsListRepository = VideoNewsListRepositoryImpl(),
) {
    fun load(page: Int): io.reactivex.Single<Pair<Boolean, List<VideoNewsArticle>>> {
        return repository.load(page)
    }
}
