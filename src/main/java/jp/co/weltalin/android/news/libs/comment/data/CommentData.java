/*
 * One comment, either parsed by Gson from the JSON keys in each @SerializedName or copied from a
 * domain Comment through fromComment. It holds the text, author data, four reaction counts, nested
 * reply and share objects, and a UI row index. Getters clamp negative reaction counts to 0 and
 * return "" for share text and URL unless both are non-empty. updateReactionCount changes counts
 * in place after a reaction toggle, so this object's counts are only a local view until reloaded.
 * The commentator type is held as a String and converted to CommentatorType on every read.
 */
package jp.co.weltalin.android.news.libs.comment.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.Serializable;

import jp.co.weltalin.android.news.libs.tools.NewsTextUtil;
import jp.co.weltalin.android.news.v2.domain.CommentatorType;
import jp.co.weltalin.android.news.v2.domain.comment.Comment;

import com.google.gson.annotations.SerializedName;

public class CommentData implements Serializable {

    /**
     * Compared against _mType (JSON "type") in isCommentator, not against the commentator_type
     * field.
     */
    private static final String TYPE_COMMENTATOR = "commentator";
    /**
     * Length passed to NewsTextUtil.truncate by getDisplayName.
     */
    private static final int USER_NAME_MAX_LENGTH = 12;
    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3L;

    @SerializedName("text") private String _mText;
    @SerializedName("user_id") private String _mUserId;
    @SerializedName("name") private String _mName;
    @SerializedName("create_unixtime") private int _mCreateUnixtime;
    @SerializedName("is_me") private boolean _mIsMe;
    @SerializedName("commentator_type") private String _mCommentatorType;
    @SerializedName("commentator_title") private String _mCommentatorTitle;
    @SerializedName("comment_id") private String _mCommentId;
    @SerializedName("is_visible") private boolean _mIsVisible;
    @SerializedName("report_url") private String _mReportUrl;
    @SerializedName("thumbsup_count") private int _mThumbsupCount;
    @SerializedName("empathy_count") private int _mEmpathyCount;
    @SerializedName("insight_count") private int _mInsightCount;
    @SerializedName("negative_count") private int _mNegativeCount;
    @SerializedName("profile_image_url") private String _mProfileImageUrl;
    @SerializedName("profile_url") private String _mProfileUrl;
    @SerializedName("reply") private Reply _mReply;
    @SerializedName("type") private String _mType;
    @SerializedName("share") private Share _mShare;

    private int _mUltIndex; // UI 上の indexPath の row を割り振る変数

    /**
     * For a comment typed locally: only text and visibility are set, so reply count is 0, share
     * data is absent and isCommentator returns false.
     */
    public CommentData(String pNewCommentMessage, boolean pIsVisible) {
        super();
        _mText = pNewCommentMessage;
        _mIsVisible = pIsVisible;
    }

    /**
     * pCommentatorType must be non-null because getValue() is called on it. Reply and share stay
     * null here, so a comment built this way reports 0 replies and is not shareable.
     */
    public CommentData(String pText, String pUserId, String pName, int pCreateUnixtime, boolean pIsMe, CommentatorType pCommentatorType, String pCommentatorTitle, String pCommentId, boolean pIsVisible, String pReportUrl, int pThumbsup, int pEmpathy, int pInsight, int pNegative, String pProfileImageUrl, String pProfileUrl, int pUltIndex, String pType) {
        super();
        _mText = pText;
        _mUserId = pUserId;
        _mName = pName;
        _mCreateUnixtime = pCreateUnixtime;
        _mIsMe = pIsMe;
        _mCommentatorType = pCommentatorType.getValue();
        _mCommentatorTitle = pCommentatorTitle;
        _mCommentId = pCommentId;
        _mIsVisible = pIsVisible;
        _mReportUrl = pReportUrl;
        _mThumbsupCount = pThumbsup;
        _mEmpathyCount = pEmpathy;
        _mInsightCount = pInsight;
        _mNegativeCount = pNegative;
        _mProfileImageUrl = pProfileImageUrl;
        _mProfileUrl = pProfileUrl;
        _mUltIndex = pUltIndex;
        _mType = pType;
    }

    /**
     * Sets only the four reaction counts; every other field keeps its default.
     */
    @VisibleForTesting
    public CommentData(int pThumbsup, int pEmpathy, int pInsight, int pNegative) {
        _mThumbsupCount = pThumbsup;
        _mEmpathyCount = pEmpathy;
        _mInsightCount = pInsight;
        _mNegativeCount = pNegative;
    }

    /**
     * Only the id is set; this is enough for code that matches comments by getCommentId.
     */
    public CommentData(String pCommentId) {
        super();
        _mCommentId = pCommentId;
    }

    /**
     * Stops at 0: a count of 0 stays 0, while a count that is already negative from the JSON, e.g.
     * -2, still drops to -3. The getters report both as 0.
     */
    private void _decrementEmpathyCount() {
        _mEmpathyCount -= _mEmpathyCount == 0 ? 0 : 1;
    }

    private void _decrementInsightCount() {
        _mInsightCount -= _mInsightCount == 0 ? 0 : 1;
    }

    private void _decrementNegativeCount() {
        _mNegativeCount -= _mNegativeCount == 0 ? 0 : 1;
    }

    /**
     * No upper bound; a count at Integer.MAX_VALUE would wrap to a negative value, which the
     * getters then report as 0.
     */
    private void _incrementEmpathyCount() {
        _mEmpathyCount += 1;
    }

    private void _incrementInsightCount() {
        _mInsightCount += 1;
    }

    private void _incrementNegativeDownCount() {
        _mNegativeCount += 1;
    }

    /**
     * Copies every field the long constructor takes; reply and share data are not carried over, so
     * the copy reports 0 replies and is not shareable.
     */
    public static CommentData fromComment(Comment pComment) {
        return new CommentData(pComment.getText(),
                pComment.getUserId(),
                pComment.getName(),
                pComment.getCreateUnixtime(),
                pComment.isMe(),
                pComment.getCommentatorType(),
                pComment.getCommentatorTitle(),
                pComment.getCommentId(),
                pComment.isVisible(),
                pComment.getReportUrl(),
                pComment.getThumbsupCount(),
                pComment.getEmpathyCount(),
                pComment.getInsightCount(),
                pComment.getNegativeCount(),
                pComment.getProfileImageUrl(),
                pComment.getProfileUrl(),
                pComment.getUltIndex(),
                pComment.getType());
    }

    /**
     * @return _mCommentId
     */
    public String getCommentId() {
        return _mCommentId;
    }

    /**
     * _mCommentatorTitle を返す
     * @return _mCommentatorTitle
     */
    @Nullable
    public String getCommentatorTitle() {
        return _mCommentatorTitle;
    }

    /**
     * @return _mCommentatorType
     */
    public CommentatorType getCommentatorType() {
        // Converted on each call from the stored String, which is null when the comment came from
        // one of the short constructors.
        return CommentatorType.from(_mCommentatorType);
    }

    /**
     * @return _mCreateUnixtime
     */
    public int getCreateUnixtime() {
        return _mCreateUnixtime;
    }

    /**
     * Truncates the raw name to USER_NAME_MAX_LENGTH; getName still returns the full value.
     */
    public String getDisplayName() {
        return NewsTextUtil.truncate(getName(), USER_NAME_MAX_LENGTH);
    }

    /**
     * Clamped on read, so a negative value from the JSON or from decrements shows as 0.
     */
    public int getEmpathyCount() { return _mEmpathyCount < 0 ? 0 : _mEmpathyCount; }

    /**
     * insightCount を取得する。
     *
     * @return insightCount。 負の値の場合、 0 を返す。
     */
    public int getInsightCount() {
        return _mInsightCount < 0 ? 0 : _mInsightCount;
    }

    /**
     * @return _mName
     */
    public String getName() {
        return _mName;
    }

    /**
     * ネガティブのカウントを取得する。
     *
     * @return ネガティブのカウント。 負の値の場合、0 を返す。
     */
    public int getNegativeCount() {
        return _mNegativeCount < 0 ? 0 : _mNegativeCount;
    }

    /**
     * @return _mProfileImageUrl
     */
    public String getProfileImageUrl() {
        return _mProfileImageUrl;
    }

    /**
     * プロフィール URL を取得します。
     *
     * @return プロフィール URL
     */
    public String getProfileUrl() {
        return _mProfileUrl;
    }

    /**
     * 返信のコメント数を取得する。
     */
    public int getReplyTotalResults() {
        // _mReply is null when the JSON had no "reply" object or the comment was built by a
        // constructor, giving 0.
        return _mReply == null ? 0 : Reply.getTotalResults(_mReply);
    }

    /**
     * @return _mReportUrl
     */
    public String getReportUrl() {
        return _mReportUrl;
    }

    /**
     * シェアする文章を取得する。
     * シェア用データが存在しない場合は ""（空文字）を返す。
     *
     * @return シェアする文章。シェア用データが存在しない場合は ""（空文字）を返す。
     */
    public String getShareTitle() {
        // Same guard as getShareUrl: without both a share text and a share URL this returns "".
        return hasApiShareData() ? Share.getText(_mShare) : "";
    }

    /**
     * シェアする URL を取得する。
     * シェア用データが存在しない場合は ""（空文字）を返す。
     *
     * @return シェアする URL。シェア用データが存在しない場合は ""（空文字）を返す。
     */
    @NonNull
    public String getShareUrl() {
        return hasApiShareData() ? Share.getUrl(_mShare) : "";
    }

    /**
     * コメントの中身を取得します。
     * @return コメントの中身
     */
    @Nullable
    public String getText() {
        return _mText;
    }

    public int getThumbsupCount() {
        return _mThumbsupCount < 0 ? 0 : _mThumbsupCount;
    }

    /**
     * UI 上の indexPath の row を取得する。
     */
    public int getUltIndex() {
        return _mUltIndex;
    }

    /**
     * @return _mUserId
     */
    public String getUserId() {
        return _mUserId;
    }

    /**
     * The share object alone is not enough: both its text and its URL must be non-null and
     * non-empty.
     */
    boolean hasApiShareData() {
        return _mShare != null && !TextUtils.isEmpty(Share.getText(_mShare)) && !TextUtils.isEmpty(Share.getUrl(_mShare));
    }

    /**
     * Null-safe: a missing "type" counts as not a commentator.
     */
    public boolean isCommentator() {
        if (_mType == null) {
            return false;
        }
        return _mType.equals(TYPE_COMMENTATOR);
    }

    /**
     * @return _mIsMe
     */
    public boolean isMe() {
        return _mIsMe;
    }

    /**
     * @return true: シェアできる, false: シェアできない
     */
    public boolean isShareable() {
        return hasApiShareData();
    }

    /**
     * @return _mIsVisible
     */
    public boolean isVisible() {
        return _mIsVisible;
    }

    /**
     * @param pUltIndex UI 上の indexPath の row を割り振る変数
     */
    public void setUltIndex(int pUltIndex) {
        _mUltIndex = pUltIndex;
    }

    /**
     * _mType, _mShare and _mUltIndex are not included; _mReply prints with Object's default
     * toString because Reply has none.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append( "_mText: " );
        sb.append( _mText );
        sb.append( ", " );
        sb.append( "_mUserId: " );
        sb.append( _mUserId );
        sb.append( ", " );
        sb.append( "_mName: " );
        sb.append( _mName );
        sb.append( ", " );
        sb.append( "_mCreateUnixtime: " );
        sb.append( _mCreateUnixtime );
        sb.append( ", " );
        sb.append( "_mIsMe: " );
        sb.append( _mIsMe );
        sb.append( ", " );
        sb.append( "_mCommentatorType: " );
        sb.append( _mCommentatorType );
        sb.append( ", " );
        sb.append( "_mCommentatorTitle: " );
        sb.append( _mCommentatorTitle );
        sb.append( ", " );
        sb.append( "_mCommentId: " );
        sb.append( _mCommentId );
        sb.append( ", " );
        sb.append( "_mIsVisible: " );
        sb.append( _mIsVisible );
        sb.append( ", " );
        sb.append( "_mReportUrl: " );
        sb.append( _mReportUrl );
        sb.append( ", " );
        sb.append( "_mThumbsupCount: " );
        sb.append( _mThumbsupCount );
        sb.append( ", " );
        sb.append( "_mEmpathyCount: " );
        sb.append( _mEmpathyCount );
        sb.append( ", " );
        sb.append( "_mInsightCount: " );
        sb.append( _mInsightCount );
        sb.append( ", " );
        sb.append( "_mNegativeCount: " );
        sb.append( _mNegativeCount );
        sb.append( ", " );
        sb.append( "_mProfileImageUrl: " );
        sb.append( _mProfileImageUrl );
        sb.append( ", " );
        sb.append( "_mProfileUrl: " );
        sb.append( _mProfileUrl );
        sb.append( ", " );
        sb.append( "_mReply: " );
        sb.append( _mReply );
        return sb.toString();
    }

    /**
     * 渡された状態に応じて、リアクションのカウントを更新する。
     * 1: empathy, 2: negative, 3: insight
     *
     * @param pOldState 前の状態
     * @param pNewState 新しい状態
     */
    public void updateReactionCount(int pOldState, int pNewState) {
        // Same state twice: the count for that state goes down by one, floored at 0. Different
        // states: the count for pOldState goes up by one, and pNewState is used only in the
        // equality test. With empathy at 5, (1, 1) gives 4 and (1, 0) gives 6; (0, 2) changes
        // nothing because 0 matches no branch. Thumbs-up is never changed here.
        if (pOldState == pNewState) {
            if (1 == pOldState) {
                _decrementEmpathyCount();
            } else if (3 == pOldState) {
                _decrementInsightCount();
            } else if (2 == pOldState) {
                _decrementNegativeCount();
            }
        } else {
            if (1 == pOldState) {
                _incrementEmpathyCount();
            } else if (3 == pOldState) {
                _incrementInsightCount();
            } else if(2 == pOldState) {
                _incrementNegativeDownCount();
            }
        }
    }

    /**
     * シェア用のデータ。
     * 含まれない場合は null。
     */
    class Share implements Serializable {

        /**
         * シェア用のメッセージ。
         */
        @SerializedName("text")
        private String _mText;

        /**
         * シェア用の URL。
         */
        @SerializedName("url")
        private String _mUrl;

        /**
         * Static accessors take the instance as a parameter and dereference it, so a null Share
         * throws; hasApiShareData checks for null first.
         */
        static String getText(Share pShare) {
            return pShare._mText;
        }

        static String getUrl(Share pShare) {
            return pShare._mUrl;
        }
    }

    class Reply implements Serializable {

        @SerializedName("total_results")
        private int _mTotalResults;

        /**
         * Dereferences pReply directly; getReplyTotalResults checks for null before calling.
         */
        static int getTotalResults(Reply pReply) {
            return pReply._mTotalResults;
        }
    }
}
