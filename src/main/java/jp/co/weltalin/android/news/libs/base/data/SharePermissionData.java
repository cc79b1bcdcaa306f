/*
 * Gson fills this from the key comment. hasComment is true only for exactly 1, so 0 and any other
 * value, such as 2, mean not allowed.
 */
package jp.co.weltalin.android.news.libs.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * シェア時のコメント可否(1: 可、0: 不可)です。
 */
public class SharePermissionData implements Serializable {

    @SerializedName("comment")
    private int _mComment;

    public SharePermissionData(int comment) {
        _mComment = comment;
    }

    public int getComment() {
        return _mComment;
    }

    /** コメント可(1)ならtrueを返します。 */
    public boolean hasComment() {
        return _mComment == 1;
    }
}
