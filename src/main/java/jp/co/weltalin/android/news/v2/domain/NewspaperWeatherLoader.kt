/*
 * Wraps a blocking weather fetch in an RxJava Observable, so the fetch runs only when something
 * subscribes, on whatever scheduler that subscriber chooses.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Observable
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData
import jp.co.weltalin.android.news.libs.newspaper.model.NewspaperWeatherClient

class NewspaperWeatherLoader {
    fun load(): Observable<NewspaperWeatherData> =
        Observable.create { emitter ->
            NewspaperWeatherClient(ContextUtils.getAppContext(), null).fetchWeather().let {
                // A null result completes the stream without an item, so subscribers see an empty
                // Observable rather than an error.
                if (it == null) {
                    emitter.onComplete()
                } else {
                    emitter.onNext(it)
                }
            }
        }
}
