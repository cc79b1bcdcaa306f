/*
 * LiveData variant that delivers only values set after an observer subscribes, dropping the sticky
 * value that plain LiveData replays. The mutable subclass opens setValue and postValue to the
 * owner, while the sealed base keeps them hidden from observers. Timestamps taken on subscription
 * and on setValue decide what passes.
 */
package jp.co.weltalin.android.news.v2.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

sealed class PublishLiveData<T> : MutableLiveData<T>() {
    private var observeStartMillis: Long = 0
    private var valueSetMillis: Long = 0

    fun observeNewValues(owner: LifecycleOwner, observer: Observer<in T>) {
        observeStartMillis = System.currentTimeMillis()
        super.observe(owner, Observer {
            // The comparison is strict, so a value set in the same millisecond as subscribing is
            // dropped. The start time is shared, so a later subscription moves it for earlier
            // observers too.
            if (valueSetMillis > observeStartMillis) {
                observer.onChanged(it)
            }
        })
    }

    /**
     * Plain observe would replay old values, so only observeNewValues is allowed.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        throw IllegalAccessException("PublishLiveData is not support observe.")
    }

    override fun observeForever(observer: Observer<in T>) {
        throw IllegalAccessException("PublishLiveData is not support observeForever.")
    }

    override fun setValue(value: T?) {
        valueSetMillis = System.currentTimeMillis()
        super.setValue(value)
    }
}

/**
 * The PublishLiveData that its owner sets; expose it to observers as [PublishLiveData].
 */
class MutablePublishLiveData<T> : PublishLiveData<T>() {
    public override fun setValue(value: T?) {
        super.setValue(value)
    }

    /**
     * LiveData delivers a posted value through setValue on the main thread, so it gets stamped as
     * well.
     */
    public override fun postValue(value: T) {
        super.postValue(value)
    }
}

typealias ArticlePublisher<T> = MutablePublishLiveData<T>
