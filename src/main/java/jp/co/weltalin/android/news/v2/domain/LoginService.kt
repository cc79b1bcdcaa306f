package jp.co.weltalin.android.news.v2.domain

import android.content.Context
import android.content.Intent
import io.reactivex.Single

/**
 * accessToken() returns an ApiResult rather than a bare string, so callers must unwrap it.
 * getYId() returns a plain string.
 */
interface LoginService {
    /**
     * ログイン済みか
     *
     * @return Boolean
     */
    val isLogin: Boolean
    /**
     * ログインブラウザ経由でログインしたかどうか
     *
     * @return Boolean
     */
    val isLoginWebView: Boolean
    /**
     * アクセストークン有効期限切れ
     *
     * @return Boolean
     */
    val isExpiredAccessToken: Boolean
    /**
     * アクセストークン
     *
     * @return token
     */
    fun accessToken(): Single<String>

    /**
     * ユーザーIDを取得する
     *
     * @return ユーザーID
     */
    fun getYId(): String

    /**
     * 今回起動回数
     */
    val launchCountThisVersion: Int

    /**
     * ログイン促進最終実行日（タイムスタンプ）
     */
    val latestPromotionTime : Long

    /**
     * ログイン促進画面用のIntent
     *
     * @param context
     * @return ログイン促進画面用のIntent
     */
    fun createLoginPromotionIntent(context: Context) : Intent

    /**
     * 自動ログイン用のIntent
     *
     * @param context
     * @return 自動ログイン用のIntent
     */
    fun getZeroTapLoginIntent(context: Context) : Intent
}
