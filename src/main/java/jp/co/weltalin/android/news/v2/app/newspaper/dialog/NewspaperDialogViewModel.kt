/*
 * Turns taps in the newspaper dialog into Intents and exposes them to observers as the `intents`
 * stream. The caller sets `dialog` and `notificationId` before any tap. Each tap records its
 * logging data, tracks the push, cancels the notification and then emits an Intent for
 * NewspaperActivity with launcher "push". A cancel emits an empty Intent instead. `loadWeather`
 * hands back the weather loader's stream unless the dialog turns weather off.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.dialog

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import analytics.AnalyticsTracker
import analytics.GcmDataListener
import analytics.GcmDataListenerImpl
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity
import jp.co.weltalin.android.news.v2.domain.NewsPaperDialog
import jp.co.weltalin.android.news.v2.domain.NewspaperWeatherLoader
import jp.co.weltalin.android.news.v2.domain.NotificationCanceler
import jp.co.weltalin.android.news.v2.domain.NotificationCancellerImpl
import jp.co.weltalin.android.news.v2.ext.observableIoToMain

/**
 * 新聞のダイアログのViewModelです。
 **/
class NewspaperDialogViewModel(
    private val application: Application = ContextUtils.getAppContext() as Application,
    private val notificationRemover: NotificationCanceler = NotificationCancellerImpl(),
    private val sensor: GcmDataListener = GcmDataListenerImpl(),
) : ViewModel() {

    /**
     * ダイアログ情報
     **/
    var dialog: NewsPaperDialog? = null

    /**
     * 通知ID
     **/
    var notificationId: Int = -1

    /**
     * A PublishSubject does not replay, so an Intent emitted before anyone subscribes to `intents`
     * is lost.
     */
    private val intentSubject = PublishSubject.create<Intent>()

    /**
     * IntentのStream
     */
    val intents = intentSubject.hide()

    private fun buildNewspaperIntent(): Intent {
        // A null dialog or null type gives an empty category here, and createIntent keeps it
        // empty.
        val type = dialog?.type ?: ""
        return NewspaperActivity.createIntent(application, type,"push").apply {
            putExtra("gcmData", dialog?.loggingData)
            putExtra("FROM_DIALOG", true)
        }
    }

    /**
     * Emit empty [Intent] (for Cancel)
     */
    fun emitEmptyIntent() {
        // A bare Intent with no component or extras lets subscribers tell a cancel apart from the
        // newspaper Intent.
        intentSubject.onNext(Intent())
    }

    /**
     * ダイアログで新聞を開く時のハンドリング
     **/
    fun onConfirmClicked() {
        // Emitting the Intent comes last, so logging, tracking and notification removal are done
        // before the subscriber acts on it.
        dialog?.loggingData?.let { sensor.onReceive(it) }
        AnalyticsTracker.trackPush()
        notificationRemover.remove(notificationId)
        intentSubject.onNext(buildNewspaperIntent())
    }

    /**
     * ダイアログで項目をクリックした時のハンドリング
     * @param index クリックされた項目の位置
     **/
    fun onItemClicked(index: Int) {
        // The index is 0-based and the logged position is 1-based, so a tap on the first item
        // (index 0) is recorded as 1.
        dialog?.loggingData?.let { sensor.onReceiveAt(it, index + 1) }
        AnalyticsTracker.trackPush()
        notificationRemover.remove(notificationId)
        intentSubject.onNext(buildNewspaperIntent())
    }

    /**
     * 新聞の天気情報を読み込みます。<br/>
     * ダイアログで天気情報が不要な場合は空のストリームを返します。
     *
     * @return [NewspaperWeatherData]
     **/
    fun loadWeather(): Observable<NewspaperWeatherData> {
        // Only an explicit false skips loading; a null dialog or null flag still loads the
        // weather.
        if (dialog?.isEnabledWeather == false) {
            return Observable.empty()
        }
        return NewspaperWeatherLoader()
            .load()
            .observableIoToMain()
    }
}
