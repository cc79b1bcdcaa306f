/*
 * Provides a fixed feature list view model. It builds one header and three article items, then
 * exposes them as a single Content view state. All three articles wrap FeatureArticle values with
 * the same title, date text, empty images and ArticlePosition(1). They differ only in wrapper type
 * and in the first two strings, so each article branch of FeatureListItemContent has an item to
 * render.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.LandscapeArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.PortraitArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.PlainArticleItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel.ViewState
import jp.co.weltalin.android.news.v2.app.feature.HeaderItem
import jp.co.weltalin.android.news.v2.domain.FeatureArticle
import analytics.ArticlePosition

internal class SampleFeatureListViewModel : FeatureListViewModel {

    private val header = HeaderItem(totalCount = 293)
    private val normalArticle = PortraitArticleItem(FeatureArticle(
            "1234",
            "2345",
            "偉大な先輩の足跡を追って「ドイツで勝負」 女子サッカー猶本光、25歳のいま",
            "6/7(金)",
            ImageData.emptyImage(),
            ImageData.emptyImage(),
            ArticlePosition(1)
    ))
    /**
     * Despite its name, this is a LandscapeArticleItem, so it draws through ArticleSection with a
     * two-line title cap.
     */
    private val articleWithoutImage = LandscapeArticleItem(FeatureArticle(
            "1234",
            "2345",
            "偉大な先輩の足跡を追って「ドイツで勝負」 女子サッカー猶本光、25歳のいま",
            "6/7(金)",
            ImageData.emptyImage(),
            ImageData.emptyImage(),
            ArticlePosition(1)
    ))
    /**
     * As a PlainArticleItem, this is the entry that draws through ArticleNoImageSection. Its first
     * two constructor strings are left empty.
     */
    private val promotedArticle = PlainArticleItem(FeatureArticle(
            "",
            "",
            "偉大な先輩の足跡を追って「ドイツで勝負」 女子サッカー猶本光、25歳のいま",
            "6/7(金)",
            ImageData.emptyImage(),
            ImageData.emptyImage(),
            ArticlePosition(1)
    ))
    /**
     * The header sits second, after the first article, so the list order does not follow type.
     * Together the four items reach every non-else branch of FeatureListItemContent.
     */
    private val contentState = ViewState.Content(listOf(
            normalArticle,
            header,
            articleWithoutImage,
            promotedArticle
    ))

    /**
     * Each read wraps the same contentState in a new MutableLiveData.
     */
    override val state: LiveData<FeatureListViewModel.ViewState> get() = MutableLiveData(contentState)
}
