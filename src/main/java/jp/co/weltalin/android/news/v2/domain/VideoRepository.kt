/*
 * Declares loading of embedded HTML for a video channel, with the autoplay choice as input.
 */
package jp.co.weltalin.android.news.v2.domain

interface VideoRepository {
    fun load(autoPlay: Boolean, channel: VideoChannel): io.reactivex.Single<EmbeddedHtml>
}
