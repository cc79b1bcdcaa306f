/*
 * Declares an empty final class with no members or behavior.
 */
package jp.co.weltalin.android.news.libs.location;

public final class NewsLocationPlaceholder {}
