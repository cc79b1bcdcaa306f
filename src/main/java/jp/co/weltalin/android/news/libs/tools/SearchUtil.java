/*
 * Builds a search results URL by choosing a base address from the SearchType and appending three
 * query parameters: a fixed source tag under "fr", the keyword under "p" and the encoding "UTF-8"
 * under "ei".
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;
import android.net.Uri;

/**
 * 検索ユーティリティ
 */
public class SearchUtil {

    // 検索フォーム種別
    public enum SearchType {
        KEY_WEB,
        KEY_NEWS,
        KEY_IMAGE,
        KEY_REALTIME,
        KEY_VIDEO
    }

    private SearchUtil() {}

    /**
     * 検索キーワードと検索種別から遷移先のURLを取得する
     *
     * @param searchWord 検索キーワード
     * @param type 　検索種別
     * @return 検索URL
     */
    public static String buildSearchUrl(Context context, SearchType type, String searchWord) {
        // Uri.Builder percent-encodes each appended value, so a keyword such as "a b" is sent as
        // "a%20b" and cannot break the query string.
        Uri.Builder builder = Uri.parse(getSearchBaseUrl(type)).buildUpon();
        builder.appendQueryParameter("fr", getSearchSource(context));
        builder.appendQueryParameter("p", searchWord);
        builder.appendQueryParameter("ei", "UTF-8");
        return builder.build().toString();
    }

    /**
     * Returns the same fixed tag whatever context is passed; the parameter is not read.
     */
    public static String getSearchSource(Context context) {
        return "nwsapp";
    }

    /**
     * 検索種別から検索フォーム画面のURLを取得する
     */
    public static String getSearchBaseUrl(SearchType type) {
        switch (type) {
            case KEY_WEB:
                return "https://search.weltalin.co.jp/search";
            case KEY_NEWS:
                return "https://news.weltalin.co.jp/search";
            case KEY_IMAGE:
                return "https://search.weltalin.co.jp/image/search";
            case KEY_REALTIME:
                return "https://search.weltalin.co.jp/realtime/search";
            case KEY_VIDEO:
                return "https://search.weltalin.co.jp/video/search";
            // Reached only by a constant without its own case, which then gets the news search
            // address like KEY_NEWS; a null type throws NullPointerException at the switch
            // instead.
            default:
                return "https://news.weltalin.co.jp/search";
        }
    }

    public static class Source {

    }

}
