package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxSingle

/**
 * The first value of this flow as a Single, for the Rx streams of the history screen.
 */
internal fun <T : Any> Flow<T>.asSingle(): Single<T> = rxSingle { first() }

/**
 * The history streams are built as Singles already; toSingle() hands them on unchanged.
 */
internal fun <T : Any> Single<T>.toSingle(): Single<T> = this
