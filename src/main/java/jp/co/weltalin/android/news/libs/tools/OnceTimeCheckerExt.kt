package jp.co.weltalin.android.news.libs.tools

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys

/**
 * Preferences を利用して
 * key に対して表示した履歴を設定するクラスです。
 * このクラスはどんなことに使うか？の表示は「初回のみ」の、表記がついたものを出し分けたい
 * 時につかいます。
 */
object OnceTimeCheckerExt {

    /**
     * 表示をしたことになおす
     *
     * @param key 任意のキーです
     */
    fun markShown(key: String) {
        // All keys share the presentGroup preferences, so a key must be unique across callers.
        // Marking a key is never undone here.
        val prf = Preferences(ContextUtils.getAppContext(), SettingKeys.presentGroup)
        prf.putBoolean(key, true)
    }

    /**
     * 表示したかどうかを問い合わせるよ
     *
     * @param key 任意のキーです
     * @return true 表示済 / false 未表示
     */
    fun isShown(key: String): Boolean {
        val prf = Preferences(ContextUtils.getAppContext(), SettingKeys.presentGroup)
        // A key that was never marked reads as not shown.
        return prf.getBoolean(key, false)
    }
}
