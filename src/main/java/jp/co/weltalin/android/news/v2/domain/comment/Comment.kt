package jp.co.weltalin.android.news.v2.domain.comment

import java.io.Serializable

import jp.co.weltalin.android.news.v2.domain.CommentatorType

/**
 * Implements Serializable so a Comment can be written with Java serialization; every field type,
 * including CommentatorType, must be serializable too, or writing throws NotSerializableException.
 */
data class Comment(
    /** コメント本文 */
    val text: String,
    /** ユーザID */
    val userId: String,
    /** コメンテータ名 */
    val name: String,
    /** コメント投稿時刻(UNIXタイム) */
    val createUnixtime: Int,
    /** 自分のコメントか */
    val isMe: Boolean,
    /** コメンテータ種別 */
    val commentatorType: CommentatorType,
    /** コメンテータタイトル */
    val commentatorTitle: String,
    /** コメントID */
    val commentId: String,
    /** 表示状態 */
    val isVisible: Boolean,
    /** Report URL */
    val reportUrl: String,
    /** 「たたく」数*/
    val thumbsupCount: Int,
    /** 「参考になる」数*/
    val empathyCount: Int,
    /** 「新しい視点」数*/
    val insightCount: Int,
    /** 「同意できない」数*/
    val negativeCount: Int,
    /** プロフィール画像URL*/
    val profileImageUrl: String,
    /** プロフィールURL*/
    val profileUrl: String,
    /** ult */
    val ultIndex: Int,
    /** 表示名 */
    val displayName: String,
    /** 種別 */
    val type: String,
): Serializable
