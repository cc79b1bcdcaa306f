/*
 * Read-only model of the article that a comment list belongs to, filled by Gson from the JSON keys
 * in each @SerializedName; it has no setters. Media name and title are read through
 * EntityReferenceDeserializer rather than the default String handling. Keys missing from the JSON
 * leave the matching field null or 0.
 */
package jp.co.weltalin.android.news.libs.comment.data;

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class CommentArticleData {

    @SerializedName("content_id")
    private String _mContentId;
    /**
     * Stored as an int, so only values up to Integer.MAX_VALUE fit.
     */
    @SerializedName("create_unixtime")
    private int _mCreateUnixtime;
    @JsonAdapter( EntityReferenceDeserializer.class )
    @SerializedName("media_name")
    private String _mMediaName;
    @JsonAdapter( EntityReferenceDeserializer.class )
    @SerializedName("title")
    private String _mTitle;
    /**
     * Article-level count read as sent; nothing here checks it against any list of comments.
     */
    @SerializedName("total_comment_count")
    private int _mTotalCommentCount;

    /**
     * @return _mContentId
     */
    public String getContentId() {
        return _mContentId;
    }
    /**
     * @return _mCreateUnixtime
     */
    public int getCreateUnixtime() {
        return _mCreateUnixtime;
    }

    /**
     * @return _mMediaName
     */
    public String getMediaName() {
        return _mMediaName;
    }

    /**
     * @return _mTitle
     */
    public String getTitle() {
        return _mTitle;
    }

    /**
     * @return _mTotalCommentCount
     */
    public int getTotalCommentCount() {
        return _mTotalCommentCount;
    }
}
