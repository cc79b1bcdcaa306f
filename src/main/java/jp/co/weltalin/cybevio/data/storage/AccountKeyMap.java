/*
 * Ordered map from account ID to account key that round-trips through a flat JSON object string.
 * The string constructor or setAccountMap loads it, setYidAccountKey adds or replaces entries, and
 * toString writes it back. As a LinkedHashMap it keeps insertion order, which getEldestEntryKey
 * and getLoginYIDList rely on.
 */
package jp.co.weltalin.cybevio.data.storage;

import logging.AuthLogger;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountKeyMap extends LinkedHashMap<String, String> {

    /**
     * 空のMapを生成します.
     */
    public AccountKeyMap() {
    }

    /**
     * account_listの値でMapを生成します.
     * @param accountListJsonString account_listの値
     */
    public AccountKeyMap(@Nullable String accountListJsonString) {
        this();

        // 空だったら無視
        if (TextUtils.isEmpty(accountListJsonString)) {
            return;
        }

        // Only non-empty input is parsed. Null or "" leaves the map empty, which matches toString
        // returning "" for an empty map.
        setAccountMap(accountListJsonString);
    }

    /**
     * Mapの状態を上書きします.上書きされる前の状態は削除されます.
     * @param accountListJsonString account_list:の値
     */
    public void setAccountMap(String accountListJsonString) {
        // account_listの値を破棄
        clear();

        try {
            JSONObject accountListJson = new JSONObject(accountListJsonString);
            Iterator<String> it = accountListJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                put(key, accountListJson.getString(key));
            }
        } catch (JSONException e) {
            // clear() has already run, so a string that is not a JSON object leaves the map empty
            // and the failure is only logged.
            AuthLogger.error(AccountKeyMap.class.getSimpleName(), "accountListJsonString is incorrect.");
        }
    }

    /**
     * アカウントキーを取得します.
     * @param yid Yahoo! JAPAN IDです.
     * @return Yahoo! JAPAN IDがこのオブジェクトが持っていたらそのアカウントキー
     *         そうでなければnullを返します.
     */
    @Nullable
    public String getAccountKey(@NonNull String yid) {
        return get(yid);
    }

    @Nullable
    public String getEldestEntryKey() {
        // Iteration follows insertion order, so this returns the earliest-added key still present.
        // Replacing a value with put does not move its key.
        for (String accountKey : keySet()) {
            if (accountKey != null) {
                return accountKey;
            }
        }
        return null;
    }

    /**
     * yidの追加又は変更
     * @param yid yid
     * @param accountKey accountKey
     */
    public void setYidAccountKey(@NonNull String yid, @NonNull String accountKey) {
        put(yid, accountKey);
    }

    /**
     * ログイン中のYahoo! JAPAN IDのリストを返します.
     * @return ログイン中のYIDのリストを返します.
     * まだ一度もログインしていなければnullを返します.
     */
    @Nullable
    public List<String> getLoginYIDList() {
        if (size() == 0) {
            // An empty map gives null rather than an empty list, so callers must check for null.
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String yid : keySet()) {
            ids.add(yid);
        }
        return ids;
    }

    /**
     * 文字列表現を返します.
     * 実際には {@link org.json.JSONObject#toString()}と同じです.
     * @return 文字列表現
     */
    @NonNull
    @Override
    public String toString() {
        // エントリーがないなら空の文字列を返します.
        if (size() == 0) {
            return "";
        }

        // Example: entries a→k1 then b→k2 give {"a":"k1","b":"k2"}, which the string constructor
        // reads back into the same map.
        return new JSONObject(this).toString();
    }
}
