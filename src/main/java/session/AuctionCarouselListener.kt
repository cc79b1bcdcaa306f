package session

/**
 * Receives the voice screen's recognition and settings events.
 */
interface AuctionCarouselListener {
    fun onRecognitionReady()
    fun onRecognitionStopped()
    fun onSettingsOpened()
    fun onArticleOpened(article: Article)
}
