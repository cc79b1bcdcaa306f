package state

/**
 * The state of the recognizer as the voice screen sees it.
 */
interface ArticleData
