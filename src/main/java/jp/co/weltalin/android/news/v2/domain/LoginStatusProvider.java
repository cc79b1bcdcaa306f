package jp.co.weltalin.android.news.v2.domain;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Single;

/**
 * The user's login state and the login screens, as the login SDK wrapper {@link CybeVio} gives them.
 * The members are those of {@link LoginService}, in getter form.
 */
public interface LoginStatusProvider {
    /** ログイン済みか */
    boolean isLogin();

    /** ログインブラウザ経由でログインしたかどうか */
    boolean isLoginWebView();

    /** アクセストークン有効期限切れ */
    boolean isExpiredAccessToken();

    /** アクセストークン */
    Single<String> accessToken();

    /** ユーザーIDを取得する */
    String getYId();

    /** 今回起動回数 */
    int getLaunchCountThisVersion();

    /** ログイン促進最終実行日（タイムスタンプ） */
    long getLatestPromotionTime();

    /** ログイン促進画面用のIntent */
    Intent createLoginPromotionIntent(Context context);

    /** 自動ログイン用のIntent */
    Intent getZeroTapLoginIntent(Context context);
}
