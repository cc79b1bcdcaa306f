package state

/**
 * No recognition is running.
 */
class IdleArticleData : ArticleData
