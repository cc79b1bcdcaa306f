/*
 * Relays retry requests as events. retry pushes Unit into a PublishSubject, and retryEvents
 * exposes it read-only through hide. Subscribers only see retries that happen after they
 * subscribe.
 */
package jp.co.weltalin.android.news.v2.app.error

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class ErrorViewModel : ViewModel(), LifecycleObserver {
    private val disposables = CompositeDisposable()

    private val retrySubject = PublishSubject.create<Unit>()

    val retryEvents: Observable<Unit> = retrySubject.hide()

    /**
     * This runs on pause only if the model is registered as a lifecycle observer. clear disposes
     * the current subscriptions but leaves the container usable for new ones.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun deactivate() {
        disposables.clear()
    }

    fun retry() {
        retrySubject.onNext(Unit)
    }
}
