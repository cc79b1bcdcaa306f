package jp.co.weltalin.android.news.v2.repository.comment

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer

/**
 * コメントプロファイルデータ
 */
data class CommentProfileData(
    /** ユーザー ID */
    val userId: String?,
    /** プロフィールアイコンURL */
    val iconUrl: String?,
    /** 名前 */
    @JsonAdapter(EntityReferenceDeserializer::class) val name: String?,
    /** プロフィール文 */
    @JsonAdapter(EntityReferenceDeserializer::class) val description: String?,
    /** コメント投稿数 */
    val postedCount: Int?,
    /** コメンテータ判定 */
    val isCommentator: Boolean?,
    /** プロフィールアラート */
    val hasAlert: Boolean?
)
