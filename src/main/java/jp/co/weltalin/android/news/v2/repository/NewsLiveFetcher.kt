/*
 * Wraps the callback-based NewsLiveClient in an RxJava Single. A single client is built per
 * fetcher, for its category and auto-play flag.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData
import jp.co.weltalin.android.news.libs.newslive.model.NewsLiveClient
import jp.co.weltalin.android.news.v2.domain.TopLive

class NewsLiveFetcher (val category: String, isAutoPlay: Boolean) {
    private val client = NewsLiveClient.Builder(ContextUtils.getAppContext())
        .category(category)
        .autoPlay(isAutoPlay)
        .build()

    /**
     * Bridges one subscription's emitter to the client's callbacks.
     */
    class NewsLiveCallback (
        private val emitter: SingleEmitter<TopLive>, private val fetcher: NewsLiveFetcher): NewsLiveClient.LiveCallBack {

        override fun onResult(data: NewsLiveEntryData, dataList: MutableList<NewsLiveEntryData>) {
            // Emits only the first entry, tagged with the fetcher's category. The dataList
            // argument is ignored.
            emitter.onSuccess(TopLive(data, fetcher.category))
        }

        override fun onError(aCode: Int) {
            // The error message is the numeric code as text. tryOnError drops the error, without
            // sending it to RxJava's global handler, when the subscriber is already disposed.
            emitter.tryOnError(Exception(aCode.toString()))
        }
    }

    /**
     * Each subscription installs a callback bound to its own emitter before it starts the request.
     * Disposing the subscription cancels the client's requests.
     */
    fun fetch(): Single<TopLive> {
        return Single.create<TopLive> { emitter ->
            client.setCallBack(NewsLiveCallback(emitter, this))
            client.requestNews()
        }.doOnDispose { client.cancelRequests() }
    }
}
