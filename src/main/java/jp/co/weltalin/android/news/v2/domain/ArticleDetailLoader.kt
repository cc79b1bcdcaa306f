/*
 * Loads an article detail as an RxJava Single by passing the caller's identifiers to the
 * repository, together with a domestic flag captured once at construction and the font size id
 * read from settings on every call.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings
import jp.co.weltalin.android.news.v2.repository.DeepLinkRepositoryImpl
import io.reactivex.Single

/**
 * 記事取得
 */
class ArticleDetailLoader(
    private val repository: ArticleDetailRepository = DeepLinkRepositoryImpl(),
    countryCheck: DomesticStateStore = DomesticStateStore(),
    private val fontSettingService: FontSizeSettings = FontSizeSettings(),
) {
    /**
     * Fixed when the loader is built: it is null if the country check had not finished by then, so
     * a later result is not seen by this instance.
     */
    private val isDomestic = if (countryCheck.isDone()) { countryCheck.isDomestic() } else { null }

    fun load(
        serviceCode: String,
        articleId: String,
        source: String? = null,
    ): Single<ArticleDetail> {
        return repository.load(
            serviceCode,
            articleId,
            source,
            isDomestic,
            fontSettingService.load().id,
        )
    }

    fun load(contentId: String, source: String? = null): Single<ArticleDetail> {
        // serviceCode は既定値のまま
        return repository.load(
            id = contentId,
            source = source,
            isDomestic = isDomestic,
            fontSize = fontSettingService.load().id,
        )
    }
}
