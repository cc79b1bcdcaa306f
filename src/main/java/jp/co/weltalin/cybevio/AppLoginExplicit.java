/*
 * Deprecated singleton with one lookup: it prepares the shared data store with the caller's
 * context, then returns the access token that YJLoginManager reads from the stored token info, or
 * null when none is stored.
 */
package jp.co.weltalin.cybevio;

import datastore.SharedDataStore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 保存済みのアクセストークンを取得する旧API<br>
 */
@Deprecated
public class AppLoginExplicit {

    /**
     * シングルトンパターン
     */
    private static AppLoginExplicit instance;

    private AppLoginExplicit() {
    }

    /**
     * インスタンスの取得
     * 
     * @return AppLoginExplicitのインスタンス
     */
    public static synchronized AppLoginExplicit getInstance() {
        if (instance == null) {
            instance = new AppLoginExplicit();
        }
        return instance;
    }

    /**
     * 保存済みのアクセストークンを取得する
     * @param context コンテキスト
     * @return アクセストークン.
     */
    @Deprecated
    @Nullable
    public String getAccessToken(@NonNull Context context) {
        // The store is prepared here first because getStoredAccessToken reads from it without
        // preparing it itself.
        SharedDataStore.getInstance().initialize(context);
        return YJLoginManager.getInstance().getStoredAccessToken(context);
    }
}
