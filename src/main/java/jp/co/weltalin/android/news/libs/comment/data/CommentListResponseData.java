/*
 * Gson model for a comment list response whose JSON is wrapped under "Result". It holds user
 * comments, commentator comments, the caller's own comments, a parent comment for reply lists,
 * topic articles and paging numbers. Public getters check each nested level for null and return
 * null or a default, and pick the first element where a list arrives but one item is wanted. The
 * two constructors build a Result directly from lists without JSON, so paging numbers stay 0 and
 * topics and parent stay null.
 */
package jp.co.weltalin.android.news.libs.comment.data;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CommentListResponseData {

    @SerializedName("Result")
    private Result _mResult;

    public CommentListResponseData(List<CommentData> pCommentDataList, List<CommentData> pCommentatorList) {
        _mResult = new Result(pCommentDataList, pCommentatorList);
    }

    public CommentListResponseData(List<CommentData> pCommentDataList, List<CommentData> pCommentatorList, CommentData pTop) {
        _mResult = new Result(pCommentDataList, pCommentatorList, pTop);
    }

    /**
     * コメンテーターのコメントのリストを取得する。
     *
     * @return List<CommentData> comment data list
     */
    @Nullable
    public List<CommentData> getCommentAuthorData() {
        // Reads the "commentator_comments" object. Returns null when Result or that object is
        // missing, and may still return null when the object has no "comments" list.
        return _mResult != null && Result.getCommentator(_mResult) != null ? Result.Comments.getCommentList(Result.getCommentator(_mResult)) : null;
    }

    /**
     * 自分のコメントを一つ取得する。
     *
     * @return CommentData comment data
     */
    @Nullable
    public CommentData getCommentTopData() {
        // First entry of "my_comments", or null when Result, the object or its list is missing or
        // the list is empty. With the three-argument constructor this returns pTop, and returns
        // null when pTop is null because the list then holds one null element.
        return _mResult == null || Result.getTop(_mResult) == null || Result.Comments.getCommentList(Result.getTop(_mResult)) == null || Result.Comments.getCommentList(Result.getTop(_mResult)).size() <= 0 ? null : (CommentData) Result.Comments.getCommentList(Result.getTop(_mResult)).get(0);
    }

    public int getItemPerPage() {
        // 0 without a Result; also 0 when Result lacks "item_per_page", since ints default to 0.
        return _mResult != null ? Result.getItemPerPage(_mResult) : 0;
    }

    /**
     * リプライ対象コメントのデータを取得する。
     *
     * @return CommentData reply target comment data
     */
    @Nullable
    public CommentData getParentCommentData() {
        // Present only in responses that carry "parent_comment"; both constructors leave it null.
        return _mResult != null ? Result.getParentComment(_mResult)  : null;
    }

    public int getStartIndex() {
        // Returns 1 when Result is missing but 0 when Result exists without "start_index", because
        // the int field defaults to 0.
        return _mResult != null ? Result.getStartIndex(_mResult) : 1;
    }

    /**
     * トピックスデータを取得する。
     *
     * @return CommentArticleData topics data
     */
    @Nullable
    public CommentArticleData getTopics() {
        // First article under "topics", or null at any missing level or on an empty list; articles
        // after the first are ignored.
        return _mResult == null || Result.getTopics(_mResult) == null || Result.getTopics(_mResult)._mArticleList == null || Result.getTopics(_mResult)._mArticleList.size() <= 0 ? null : Result.getTopics(_mResult)._mArticleList.get(0);
    }

    public int getTotalResults() {
        // 0 without a Result; the constructors never set this, so built objects always report 0.
        return _mResult != null ? Result.getTotalResults(_mResult) : 0;
    }

    /**
     * ユーザーコメントのリストを取得する。
     *
     * @return List<CommentData> comment data list
     */
    public List<CommentData> getUserCommentDataList() {
        // Not annotated, but returns null when Result is missing or the JSON has no "comments"
        // array; the raw List from the accessor is converted without a type check.
        return _mResult != null ? Result.getCommentList(_mResult) : null;
    }

    /**
     * Mirrors the JSON under "Result"; Gson fills it by reflection, and the two constructors below
     * are the only other way to set its fields.
     */
    public static class Result {

        @SerializedName("comments")
        private List<CommentData> _mCommentList;

        @SerializedName("commentator_comments")
        private Comments _mCommentator;

        @SerializedName("total_results")
        private int _mTotalResults;

        @SerializedName("start_index")
        private int _mStartIndex;

        @SerializedName("item_per_page")
        private int _mItemPerPage;

        @SerializedName("parent_comment")
        private CommentData _mParentComment;

        @SerializedName("topics")
        private Topics _mTopics;

        @SerializedName("my_comments")
        private Comments _mTop;

        /**
         * Gson fills this from "author_comments"; none of the outer getters reads it.
         */
        @SerializedName("author_comments")
        private Comments _mAuthor;

        /**
         * Wraps the commentator list in a new Comments so getCommentAuthorData returns it; _mTop
         * stays null, so getCommentTopData returns null.
         */
        Result(List<CommentData> pCommentDataList, List<CommentData> pCommentatorList) {
            super();
            _mCommentList = pCommentDataList;
            Comments comments = new Comments();
            Comments.setCommentList(comments, pCommentatorList);
            _mCommentator = comments;
        }

        Result(List<CommentData> pCommentDataList, List<CommentData> pCommentatorList, CommentData pTop) {
            super();
            _mCommentList = pCommentDataList;
            Comments comments = new Comments();
            Comments.setCommentList(comments, pCommentatorList);
            _mCommentator = comments;
            Comments topComments = new Comments();
            // The list must be set before adding, because a new Comments starts with a null list
            // and add would throw.
            Comments.setCommentList(topComments, new ArrayList<>());
            Comments.getCommentList(topComments).add(pTop);
            _mTop = topComments;
        }

        /**
         * Raw List return types on these accessors make callers convert to List<CommentData>
         * without compile-time checking.
         */
        static List getCommentList(Result pResult) {
            return pResult._mCommentList;
        }

        static Comments getCommentator(Result pResult) {
            return pResult._mCommentator;
        }

        static int getItemPerPage(Result pResult) {
            return pResult._mItemPerPage;
        }

        static CommentData getParentComment(Result pResult) {
            return pResult._mParentComment;
        }

        static int getStartIndex(Result pResult) {
            return pResult._mStartIndex;
        }

        static Comments getTop(Result pResult) {
            return pResult._mTop;
        }

        static Topics getTopics(Result pResult) {
            return pResult._mTopics;
        }

        static int getTotalResults(Result pResult) {
            return pResult._mTotalResults;
        }

        /**
         * Wraps a "comments" array inside an object; the same shape is used for the commentator,
         * my and author comment keys.
         */
        public static class Comments {

            @SerializedName("comments")
            private List<CommentData> _mCommentList;

            static List getCommentList(Comments pComments) {
                return pComments._mCommentList;
            }

            /**
             * Stores the given reference without copying, so later changes to the caller's list
             * show through the getters.
             */
            static void setCommentList(Comments pComments, List pList) {
                pComments._mCommentList = pList;
            }
        }

        /**
         * The list field is package-private so the outer class reads it directly instead of
         * through an accessor.
         */
        public static class Topics {

            @SerializedName("topics")
            List<CommentArticleData> _mArticleList;
        }
    }
}
