package commentview

import jp.co.weltalin.android.news.libs.comment.data.CommentArticleData

/**
 * The article that a comment list belongs to, shown as a tappable text row above the comments
 * (NewsTextViewHolder); a tap opens the article.
 */
class NewsTextItem(val news: CommentArticleData)
