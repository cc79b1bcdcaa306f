/*
 * Declares an empty final class with no members or behavior.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

public final class DialogUtil {
}
