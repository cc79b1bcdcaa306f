/*
 * Declares an empty final class with no members in this package.
 */
package jp.co.weltalin.android.news.libs.tools;

public final class EmptyToolsPlaceholder {
}
