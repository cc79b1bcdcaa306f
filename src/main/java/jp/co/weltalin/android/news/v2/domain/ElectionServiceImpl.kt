/*
 * Decides whether an article should show the election comment warning. Outside an election period,
 * or when there is no campaign, it answers false without loading the article. Otherwise it loads
 * the article by contentId and checks whether its subcategory is politics.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import io.reactivex.Single
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.repository.DeepLinkRepositoryImpl

class ElectionServiceImpl(
    private val utility: UtilityClient = UtilityClient(ContextUtils.getAppContext(), null),
    private val deepLinkRepository: ArticleDetailRepository = DeepLinkRepositoryImpl()
) : ElectionCommentRepository {

    override fun shouldShowElectionCommentWarning(contentId: String): Single<Boolean> {
        return if (utility.campaign?.isElectionPeriod != true) {
            Single.just(false)
        } else {
            // The font size is fixed to medium because only the loaded article's subCategory is
            // read.
            deepLinkRepository.load(id = contentId, isDomestic = null, fontSize = FontSize.MEDIUM.id)
                .map { article -> article.subCategory == SUB_CATEGORY_POLITIC }
        }
    }

    companion object {
        // 政治カテゴリ
        private const val SUB_CATEGORY_POLITIC = "pol"
    }
}
