/*
 * Mutable holder for a comment's content id, target comment id and text. All three start null, are
 * set only through the setters, and nothing here checks them.
 */
package jp.co.weltalin.android.news.libs.comment.data;

/**
 * 投稿・返信・削除するコメントの内容です。commentId が空なら新規投稿、そうでなければ返信・操作対象のコメントIDです。
 */
public class CommentPostData {

    private String contentId;

    private String commentId;

    private String text;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
