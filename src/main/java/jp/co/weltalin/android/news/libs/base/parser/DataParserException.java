/*
 * Checked exception for a failed JSON conversion; it keeps the original cause.
 */
package jp.co.weltalin.android.news.libs.base.parser;

/**
 * JSONからデータへの変換に失敗したことを表す例外です。
 */
public class DataParserException extends Exception {

    public DataParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
