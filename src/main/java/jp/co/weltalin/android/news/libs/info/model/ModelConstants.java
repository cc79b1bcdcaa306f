/*
 * Holds no members; the final class has an empty body.
 */
package jp.co.weltalin.android.news.libs.info.model;

public final class ModelConstants {
}
