/*
 * Implements every listener callback with an empty body, for callers that need no events.
 */
package session

/**
 * Ignores every event.
 */
class NoOpAuctionCarouselListener : AuctionCarouselListener {
    override fun onRecognitionReady() {}
    override fun onRecognitionStopped() {}
    override fun onSettingsOpened() {}
    override fun onArticleOpened(article: Article) {}
}
