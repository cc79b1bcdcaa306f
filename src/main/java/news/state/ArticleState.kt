package news.state

import jp.co.weltalin.android.news.libs.base.data.ImageData

/**
 * Sealed, so every exhaustive when must handle None and Single; a new subclass breaks each one.
 */
sealed class ArticleState {
    data object None : ArticleState()

    data class Single(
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
