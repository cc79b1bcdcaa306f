/*
 * Maps string keys to FIDO last-failure and last-promotion times in insertion order, and renders
 * the map as Gson JSON using the serialized field names.
 */
package jp.co.weltalin.cybevio.data.storage

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * FIDOのログ一覧
 */
internal class FidoLogList : LinkedHashMap<String, FidoLogList.FidoLog>() {

    override fun toString(): String {
        return when {
            // An empty map gives an empty string rather than "{}".
            this.isEmpty() -> ""
            else -> Gson().toJson(this)
        }
    }

    /**
     * FIDOの最終失敗日時と最終プロモーション日時
     */
    data class FidoLog(
        @SerializedName("fido_last_failure_time")
        var lastFailureTime: Long,
        @SerializedName("fido_last_promotion_time")
        var lastPromotionTime: Long
    )
}
