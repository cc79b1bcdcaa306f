package jp.co.weltalin.android.news.v2.app.feature

import androidx.lifecycle.LiveData

interface FeatureListViewModel {
    val state: LiveData<ViewState>

    /**
     * Loading is emitted on resume loads but not on refresh.
     */
    sealed class ViewState {
        /** 処理中 (データ) */
        object Loading : ViewState()

        /**
         * 成功 (データ)
         *
         * @property items リスト項目一覧。
         */
        data class Content(val items: List<FeatureListItem>) : ViewState()

        /**
         * 失敗 (データ)
         *
         * @property error エラー情報。
         */
        data class Error(val error: jp.co.weltalin.android.news.v2.domain.Error) : ViewState()
    }
}
