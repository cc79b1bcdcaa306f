/*
 * Holds state shared with the dislike dialog across the activity. The screen stores the chosen
 * article with setSelectedArticle, and a later dialog click combines that article with a key into
 * a DislikeClickData event on disLikeData for observers.
 */
package jp.co.weltalin.android.news.v2.app.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import app.context.ContextUtils
import app.tracking.AnalyticsSender
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.ext.ArticlePublisher
import jp.co.weltalin.android.news.v2.ext.PublishLiveData

class DislikeViewModel(private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext()))) : ViewModel() {

    private val item = ArticlePublisher<ArticleItem>()
    val dislikeArticleLiveData: PublishLiveData<ArticleItem>
        get() = item

    private val _disLikeData = MutableLiveData<DislikeEvent>()
    val disLikeData: LiveData<DislikeEvent>
        get() = _disLikeData

    fun setDisLikeData(item: DislikeAction) {
        if (item is DislikeAction.DislikeItem) {
            // Without a selected article the click is dropped and no event is emitted, so
            // setSelectedArticle must run before the dialog is used.
            val article = dislikeArticleLiveData.value ?: return
            _disLikeData.value = DislikeEvent.DislikeClickData(
                timelineArticle = article,
                slk = item.slk,
            )
        }
    }

    fun setSelectedArticle(data: ArticleItem) {
        item.setValue(data)
    }

    sealed class DislikeEvent {
        data class DislikeClickData(
            val timelineArticle: ArticleItem,
            val slk: String,
        ) : DislikeEvent()
    }

    sealed class DislikeAction {
        /**
         * "hide_list" is also the key the dialog sends for views that have no highlight mapping.
         */
        data class DislikeItem(
            val slk: String = "hide_list",
        ) : DislikeAction()
    }
}
