package news.state

import jp.co.weltalin.android.news.libs.base.data.ImageData

/**
 * Sealed, so every exhaustive when must handle NoneState and SingleArticle; a new subclass breaks each one.
 */
sealed class ArticleState {
    data object NoneState : ArticleState()

    data class SingleArticle(
        val article: Article,
        val disclaimerUrl: String
    ) : ArticleState() {
        data class Article(
            val title: String,
            val cpName: String,
            val contentId: String,
            val imageData: ImageData,
            val commentCount: Int,
            val aiContent: AiContent
        ) {
            data class AiContent(
                val suggestedText: String
            )
        }
    }
}
