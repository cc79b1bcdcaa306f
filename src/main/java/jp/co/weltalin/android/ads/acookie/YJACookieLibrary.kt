/*
 * Static facade over the components held by CookieHub, exposed to Java callers through @JvmStatic.
 * init builds one InitInput from the application context and passes it first to prefHolder and
 * then to initializer. The two update calls differ only in their target: update goes through
 * fallbackStore and updateForcibly goes through store. The two getters unwrap the value of a
 * result that may hold null.
 */
package jp.co.weltalin.android.ads.acookie

import android.content.Context
import hub.CookieHub
import init.InitInput

/**
 * ACookieライブラリ。ACookieの更新依頼及び値取得が利用可能。
 *
 */
object YJACookieLibrary {

    /**
     * ACookieライブラリを初期化する。
     * SharedPreferencesに非推奨のCOOKIESが残っている場合は削除される。
     *
     * @param applicationContext アプリケーションコンテキスト
     */
    @JvmStatic
    fun init(applicationContext: Context) {
        CookieHub.let {
            val input = InitInput(applicationContext)
            it.prefHolder.init(input)
            it.initializer.initialize(input)
        }
    }

    /**
     * ACookieを更新する。
     *
     */
    @JvmStatic
    fun update() {
        CookieHub.let {
            it.fallbackStore.update()
        }
    }

    /**
     * ACookieを強制的に更新する。
     *
     */
    @JvmStatic
    fun updateForcibly() {
        CookieHub.let {
            it.store.update()
        }
    }

    /**
     * ACookieの値を取得する。ACookieが存在しない場合はnullを返す。
     * 保持しているコンテキストを用いてSharedPreferenceの再読み込みが行われる場合がある。
     *
     * @return ACookieの値
     */
    @JvmStatic
    fun getValue(): String? {
        return CookieHub.let {
            // Unlike getValueWithName, which reads from resultSource, this reads through the store
            // lookup in params.
            it.params.getValueFromStore()
        }.value
    }

    /**
     * ACookieの値を取得する。ACookieが存在しない場合はnullを返す。
     *
     * @return ACookieの値
     */
    @JvmStatic
    fun getValueWithName(): String? {
        return CookieHub.let {
            it.resultSource.get()
        }.value
    }
}
