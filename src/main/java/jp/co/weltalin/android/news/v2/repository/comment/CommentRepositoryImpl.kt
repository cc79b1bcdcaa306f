package jp.co.weltalin.android.news.v2.repository.comment

import app.context.ContextUtils
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.news.libs.comment.data.CommentPostData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.Comment
import jp.co.weltalin.android.news.v2.domain.comment.CommentRepository
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * [CommentRepository] の実装クラス.
 *
 * @property service コメント投稿・返信用のWebAPIクラス
 */
class CommentRepositoryImpl(
    private val service: CommentService = createHttpService(
        service = CommentService::class.java,
        appId = "YOUR_APP_ID",
        accessToken = OldCybeVio.getAccessToken(ContextUtils.getAppContext()),
        bcookie = Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
    )
) : CommentRepository {

    /**
     * コメントを投稿します.
     *
     * @param requestData 投稿するコメント
     * @return 成功したときは投稿したコメント
     */
    override suspend fun post(requestData: CommentPostData): Comment {
        // The type and os values are fixed to "user" and "android". reply() sends the same two
        // values, so keep both request builders in step.
        val request = CommentPostRequestBody(
            contentId = requestData.contentId,
            type = "user",
            text = requestData.text,
            os = "android"
        )

        // Retrofit's suspend call throws when the request fails instead of returning, so a failed
        // post never reaches convert().
        val response = service.post(request)
        // The comment field is declared non-null, but Gson can still leave it null when the key is
        // missing. That is why convert() accepts a nullable value.
        return convert(response.comment)
    }

    /**
     * コメントに対して返信します.
     *
     * @param requestData 投稿するコメント
     * @return 成功したときは投稿したコメント
     */
    override suspend fun reply(requestData: CommentPostData): Comment {
        // This matches the post request, plus the commentId of the comment being answered.
        val request = ReplayCommentPostRequestBody(
            contentId = requestData.contentId,
            commentId = requestData.commentId,
            type = "user",
            text = requestData.text,
            os = "android"
        )

        // Failures throw here just as in post().
        val response = service.reply(request)
        return convert(response.comment)
    }

    /**
     * [CommentInfo] を [Comment] に変換します.
     *
     * @param commentData 変換元のデータ
     * @return 変換後のコメントデータ
     */
    private fun convert(commentData: CommentInfo?): Comment {
        // Only text, name, commentId and profileImageUrl come from the response, and name fills
        // two slots. Every other argument is a fixed placeholder. The arguments are positional, so
        // their order must follow the Comment constructor. A null commentData still gives a
        // Comment with empty strings.
        return Comment(
            commentData?.text ?: "",
            "",
            commentData?.name ?: "",
            0,
            true,
            CommentatorType.UNKNOWN,
            "",
            commentData?.commentId ?: "",
            true,
            "",
            0,
            0,
            0,
            0,
            commentData?.profileImageUrl ?: "",
            "",
            0,
            commentData?.name ?: "",
            ""
        )
    }

    /**
     * コメント投稿・返信用のWebAPI.
     */
    interface CommentService {

        /**
         * コメントを投稿します.
         *
         * @param requestBody コメント投稿URLのリクエストボディ
         * @return コメントを投稿した情報
         */
        @POST("v3/comments")
        suspend fun post(@Body requestBody: CommentPostRequestBody): CommentPostResponseBody

        /**
         * コメントに対して返信します.
         *
         * @param requestBody コメント投稿URLのリクエストボディ
         * @return コメントを投稿した情報
         */
        @POST("v3/comments/replies")
        suspend fun reply(@Body requestBody: ReplayCommentPostRequestBody): CommentPostResponseBody
    }

    /**
     * コメント投稿・返信のレスポンスデータ.
     *
     * @property comment コメントを投稿した情報
     */
    data class CommentPostResponseBody(
        @SerializedName("comment")
        val comment: CommentInfo
    )

    /**
     * コメント投稿のリクエストデータ.
     *
     * @property contentId 投稿先の記事のコンテントID
     * @property type 投稿者の種別
     * @property text 投稿内容のテキスト
     * @property os OS種別
     */
    data class CommentPostRequestBody(
        val contentId: String = "",
        val type: String = "",
        val text: String = "",
        val os: String = ""
    )

    /**
     * コメント返信のリクエストデータ.
     *
     * @property contentId 投稿先の記事のコンテントID
     * @property commentId 返信先のコメントID
     * @property type 投稿者の種別
     * @property text 投稿内容のテキスト
     * @property os OS種別
     */
    data class ReplayCommentPostRequestBody(
        val contentId: String = "",
        val commentId: String = "",
        val type: String = "",
        val text: String = "",
        val os: String = ""
    )

    /**
     * コメント投稿結果のコメント部分.
     *
     * @property text 投稿したコメントの内容
     * @property name 投稿したユーザー名
     * @property type 投稿したユーザーの種別
     * @property commentId 投稿したコメントのID
     * @property profileImageUrl 投稿したユーザーのプロフィール画像URL
     * @property share 投稿したコメントのシェア関連情報
     * @property createTime 投稿時間
     */
    data class CommentInfo(
        @JsonAdapter(EntityReferenceDeserializer::class)
        val text: String = "",

        @JsonAdapter(EntityReferenceDeserializer::class)
        val name: String = "",

        val type: String = "",

        @SerializedName("comment_id")
        val commentId: String = "",

        @SerializedName("profile_image_url")
        val profileImageUrl: String = "",

        val share: Share = Share(),

        @SerializedName("create_time")
        val createTime: String = ""
    )

    /**
     * 投稿したコメントのシェア情報.
     *
     * @property url 投稿したコメントへのURL
     * @property text 投稿したコメントのシェア用テキスト
     */
    data class Share(
        val url: String = "",

        val text: String = ""
    )

}
