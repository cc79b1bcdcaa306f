package news.ui

/**
 * A row of keyword chips under an article; each chip is one trend word.
 */
data class ArticleKeywordItem(val keywords: List<TrendWord>) {
    data class TrendWord(val keyword: String)
}
