/*
 * Serializable holder for a deep link's service code and article id, which Gson fills from the
 * keys serviceCode and id. DeepLinkDataParser produces it. The setters let callers build one by
 * hand, and toString prints both values.
 */
package jp.co.weltalin.android.news.libs.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 記事を開くためのディープリンク情報(サービスコードと記事ID)です。
 */
public class DeepLinkData implements Serializable {

    @SerializedName("serviceCode")
    private String _mServiceCode;

    @SerializedName("id")
    private String _mArticleId;

    public String getServiceCode() {
        return _mServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        _mServiceCode = serviceCode;
    }

    public String getArticleId() {
        return _mArticleId;
    }

    public void setArticleId(String articleId) {
        _mArticleId = articleId;
    }

    @Override
    public String toString() {
        return "DeepLinkData{_mServiceCode: " + _mServiceCode + ", _mArticleId: " + _mArticleId + "}";
    }
}
