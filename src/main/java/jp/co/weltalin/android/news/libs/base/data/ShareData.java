/*
 * Gson fills the share title, URL and a nested permission object from the keys title, url and
 * permission. getPermission returns null when the JSON has no permission key, so its hasComment
 * cannot be reached without a check.
 */
package jp.co.weltalin.android.news.libs.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * シェア用のタイトル、URL、シェア可否の情報です。
 */
public class ShareData implements Serializable {

    @SerializedName("title")
    private String _mTitle;

    @SerializedName("url")
    private String _mUrl;

    @SerializedName("permission")
    private SharePermissionData _mPermission;

    public String getTitle() {
        return _mTitle;
    }

    public void setTitle(String title) {
        _mTitle = title;
    }

    public String getUrl() {
        return _mUrl;
    }

    public void setUrl(String url) {
        _mUrl = url;
    }

    public SharePermissionData getPermission() {
        return _mPermission;
    }

    public void setPermission(SharePermissionData permission) {
        _mPermission = permission;
    }
}
