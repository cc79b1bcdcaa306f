/*
 * Fetches a newspaper archive by type from v1/push/archives and turns one feed entry into a domain
 * NewsPaper. load passes each response through convert, which picks the entry at
 * feed.displayPosition and copies its fields, replacing nulls with empty strings, false, zero or
 * ImageData.emptyImage().
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.NewsPaper
import jp.co.weltalin.android.news.v2.domain.NewsPaperLoader

class NewspaperRepositoryImpl(
    private val service: NewspaperRepositoryImpl.NewspaperService =
        createHttpService(NewspaperService::class.java, "YOUR_APP_ID")
) : NewsPaperLoader {

    interface NewspaperService {
        @retrofit2.http.GET("v1/push/archives")
        fun get(@retrofit2.http.Query("type") type: String): Single<NewsPaperResponseData>
    }

    private fun convert(responseData: NewsPaperResponseData): NewsPaper {
        // A missing displayPosition means index 0; for example, displayPosition 2 selects the
        // third entry.
        val index = responseData.feed.displayPosition ?: 0
        // A null entry list gives a null item and a NewsPaper built only from defaults. An index
        // outside the list makes get throw IndexOutOfBoundsException, which the map in load
        // reports as the Single's error.
        val item = responseData.feed.entry?.get(index)
        return NewsPaper(
            date = item?.date.orEmpty(),
            type = item?.type.orEmpty(),
            title = item?.title.orEmpty(),
            newsPaperArticle = item?.articles?.map { article ->
                jp.co.weltalin.android.news.v2.domain.Newspaper.Article(
                    id = article.id.orEmpty(),
                    title = article.title.orEmpty(),
                    url = article.url.orEmpty(),
                    isDead = article.isDead ?: false,
                    deepLinkServiceCode = article.deepLink?.serviceCode.orEmpty(),
                    deepLinkId = article.deepLink?.id.orEmpty(),
                    commentCount = article.comment?.count ?: 0,
                    thumbImage = article.image?.thumb ?: ImageData.emptyImage(),
                    wideImage = article.image?.wide ?: ImageData.emptyImage(),
                    hdImage = article.image?.hd ?: ImageData.emptyImage()
                )
            }.orEmpty(),
            isToday = item?.isToday ?: false
        )
    }

    // map: converts the response into a NewsPaper
    override fun load(type: String): Single<NewsPaper> =
        service.get(type).map { response ->

            convert(response)
        }
}
