package jp.co.weltalin.android.news.libs.newslive.model

import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * 動画の全画面表示時のコールバックを処理するIF.
 */
interface LiveFullScreenCallback {

    /**
     * フルスクリーン表示
     *
     * @param view フルスクリーン動画の表示view.
     * @param chromeCallBack 全画面表示をハンドリングするコールバック.
     */
    fun showCustomView(view: ViewGroup, chromeCallBack: WebChromeClient.CustomViewCallback)

    /**
     * フルスクリーンの非表示化.
     */
    fun hideCustomView()
}
