/*
 * Static helpers for comment screens: two reset a view's background, either to transparent or to a
 * fixed drawable resource, and two strip leading and trailing whitespace from text.
 */
package jp.co.weltalin.android.news.libs.comment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommentUtil {

    @Retention(RetentionPolicy.SOURCE)
    public @interface REACTION_STATE{}

    /**
     * View の背景を透明にする
     * @param pView 背景を適用する対象 View
     */
    public static void clearBackground( final View pView ) {
        pView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyDefaultBackground( final View pView ) {
        pView.setBackgroundResource(2131231418);
    }

    /**
     * 前後の改行やスペースを除いた文字列の長さを取得する
     */
    public static int trimmedLength(String src) {
        if (src == null) return 0;
        String s = trim(src);
        // trim never returns null for non-null input, so the result is 0 only for all-whitespace
        // text; "  ab \n" gives 2.
        return !TextUtils.isEmpty(s) ? s.length() : 0;
    }

    /**
     * 前後の改行、タブ、スペースなどを除いた文字列を取得する
     */
    public static String trim(String src) {
        if (null == src) return null;
        // Java's \s matches only ASCII whitespace unless Unicode flags are set, so a full-width
        // space is not removed.
        return src.replaceAll("^[\\n\\t\\s\\r]*", "").replaceAll("[\\n\\t\\s\\r]*$", "");
    }
}
