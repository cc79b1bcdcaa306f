package jp.co.weltalin.android.news.libs.comment.data;

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer;

import o2.b_2;
import o2.c_2;

/**
 * Read-only article summary. The class has no setters and no constructor of its own, so nothing
 * here assigns the fields.
 */
public class CommentArticleData {

    @c_2("content_id")
    private String _mContentId;
    /**
     * Held as an int, so the largest value it can store is 2147483647.
     */
    @c_2("create_unixtime")
    private int _mCreateUnixtime;
    /**
     * Only the media name and the title carry EntityReferenceDeserializer; the other fields do
     * not.
     */
    @b_2( EntityReferenceDeserializer.class )
    @c_2("media_name")
    private String _mMediaName;
    @b_2( EntityReferenceDeserializer.class )
    @c_2("title")
    private String _mTitle;
    @c_2("total_comment_count")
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
