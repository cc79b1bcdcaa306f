/*
 * Turns deep-link JSON into DeepLinkData through one static method, using a new Gson instance on
 * each call.
 */
package jp.co.weltalin.android.news.libs.base.parser;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import jp.co.weltalin.android.news.libs.base.data.DeepLinkData;

/**
 * ディープリンクのJSON({@link DeepLinkData} のキー)を {@link DeepLinkData} に変換します。
 */
public final class DeepLinkDataParser {

    private DeepLinkDataParser() {
    }

    /**
     * @return 変換したデータ。JSONが null か空のときは null
     * @throws DataParserException JSONが正しくないとき
     */
    @Nullable
    public static DeepLinkData parse(@Nullable String json) throws DataParserException {
        try {
            // Gson returns null for null or empty input. Malformed JSON raises JsonParseException,
            // which is rethrown as the checked DataParserException with the cause attached.
            return new Gson().fromJson(json, DeepLinkData.class);
        } catch (JsonParseException e) {
            throw new DataParserException("DeepLinkData parse failed.", e);
        }
    }
}
