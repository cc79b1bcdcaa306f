/*
 * Declares CommentModelMarker, a final class with no members.
 */
package jp.co.weltalin.android.news.libs.comment.model;

public final class CommentModelMarker {
}
