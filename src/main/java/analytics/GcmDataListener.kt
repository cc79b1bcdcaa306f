package analytics

import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData

/**
 * 通知が開かれたタイミングで処理を行う
 */
interface GcmDataListener {
    /**
     * 通知が開かれたタイミングで呼び出される
     * @param data GCM通知データ
     */
    fun onReceive(data: GCMReceiveData)

    /**
     * 通知が包含するアイテムが開かれたタイミングで呼び出される
     * @param data GCM通知データ
     * @param index 開かれたアイテムのインデックス
     */
    fun onReceiveAt(data: GCMReceiveData, index: Int)
}
