/*
 * Loads the local-notification article and its image, and replaces incomplete records with an
 * empty notification.
 */
package jp.co.weltalin.android.news.v2.domain

import android.graphics.Bitmap
import jp.co.weltalin.android.news.v2.repository.ImageLoaderImpl
import jp.co.weltalin.android.news.v2.repository.LocalNotificationTimelineRepositoryImpl

data class LocalNotificationTimelineService(
    private val repository: LocalNotificationRepository = LocalNotificationTimelineRepositoryImpl(),
    private val imageRepository: BitmapLoader = ImageLoaderImpl()
) {
    /**
     * If id, serviceCode, label or title is empty, this returns emptyTimelineNotification with a
     * null bitmap and skips the image load; otherwise it pairs the record with the bitmap loaded
     * from imageUrl.
     */
    fun loadArticle(): io.reactivex.Single<Pair<TimelineNotification, Bitmap?>> {
        return repository.load().map {
            if (it.id.isEmpty() || it.serviceCode.isEmpty() || it.label.isEmpty() || it.title.isEmpty()) {
                Pair(emptyTimelineNotification, null)
            } else {
                Pair(it, imageRepository.load(it.imageUrl))
            }
        }
    }
}
