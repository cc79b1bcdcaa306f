/*
 * An empty final class that declares no fields, constructors or methods.
 */
package jp.co.weltalin.android.news.libs.newslive.model;

public final class SpareLiveModelTwo {
}
