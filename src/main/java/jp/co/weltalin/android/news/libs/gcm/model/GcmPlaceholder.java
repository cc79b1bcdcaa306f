/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package jp.co.weltalin.android.news.libs.gcm.model;

public final class GcmPlaceholder {
}
