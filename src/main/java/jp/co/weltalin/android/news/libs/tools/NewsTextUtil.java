/*
 * Shortens display text with a trailing ellipsis and turns HTML character references back into
 * characters. splitString and shrinkText both delegate to truncate, so all three give identical
 * results.
 */
package jp.co.weltalin.android.news.libs.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表示用テキストの加工を行うクラスです。
 */
public class NewsTextUtil {

    private static final String ELLIPSIS = "…";

    /**
     * Only numeric references and these six names match; others, such as &copy;, stay as written.
     */
    private static final Pattern ENTITY_REFERENCE = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    /**
     * maxLength文字を超えるテキストを先頭maxLength文字に切り詰め、末尾に省略記号を付けます。null はそのまま返します。
     */
    public static String truncate(String text, int maxLength) {
        // Text exactly maxLength long is returned unchanged; truncate("abcdef", 3) gives "abc…",
        // four characters.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + ELLIPSIS;
    }

    /**
     * 折りたたみ表示用に、テキストの先頭length文字に省略記号を付けたものを返します。
     */
    public static String splitString(String text, int length) {
        return truncate(text, length);
    }

    /**
     * 縮小表示用に、テキストの先頭length文字に省略記号を付けたものを返します。
     */
    public static String shrinkText(String text, int length) {
        return truncate(text, length);
    }

    /**
     * 文字参照(&amp;amp; &amp;lt; &amp;#39; &amp;#x27; など)を文字に戻します。
     */
    public static String decodeEntityReferences(String text) {
        // Text without '&' cannot hold a reference, so the regex pass is skipped.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        Matcher matcher = ENTITY_REFERENCE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String decoded;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                // Numeric values are parsed as int and converted to a code point, so a value too
                // large for int or not a valid code point throws out of the method; "&#x41;"
                // becomes "A".
                decoded = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                decoded = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else if (name.equals("amp")) {
                decoded = "&";
            } else if (name.equals("lt")) {
                decoded = "<";
            } else if (name.equals("gt")) {
                decoded = ">";
            } else if (name.equals("quot")) {
                decoded = "\"";
            } else if (name.equals("apos")) {
                decoded = "'";
            } else {
                // Given the pattern, only nbsp reaches this branch.
                decoded = "\u00a0";
            }
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference by
            // appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(decoded));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
