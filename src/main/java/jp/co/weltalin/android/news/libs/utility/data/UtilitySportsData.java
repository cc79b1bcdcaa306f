/*
 * Gson model for a sports result with title, description, icon image and link; equality is based
 * on link URL and title.
 */
package jp.co.weltalin.android.news.libs.utility.data;

import jp.co.weltalin.android.news.libs.base.data.ImageData;

import com.google.gson.annotations.SerializedName;

/**
 * スポーツ結果としてJSONから受け取るデータモデル
 */
public class UtilitySportsData {

    @SerializedName("title")
    private String _mTitle;
    @SerializedName("description")
    private String _mDescription;
    @SerializedName("icon")
    private ImageData _mIcon;
    @SerializedName("link")
    private UtilityLinkData _mLink;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UtilitySportsData) {
            UtilitySportsData data = (UtilitySportsData) obj;
            // A null link URL or null title on this object matches any value on the other, so only
            // the fields this side has must agree, and swapping the operands can change the
            // result.
            result = (this.getLinkUrl() == null || this.getLinkUrl().equals(data.getLinkUrl())) && (_mTitle == null || _mTitle.equals(data._mTitle));
        }
        return result;
    }

    public String getTitle() {
        return _mTitle;
    }

    public ImageData getIcon() {
        return _mIcon;
    }

    public String getDescription() {
        return _mDescription;
    }

    /**
     * リンク先のurlを取得する
     *
     * @return リンク先url
     */
    public String getLinkUrl() {
        // Null when the JSON had no link object or the link had no url.
        return _mLink != null ? _mLink.getUrl() : null;
    }

    @Override
    public String toString() {
        return super.toString() + ", title: " + _mTitle + ", description: " + _mDescription + ", icon: {" + _mIcon + "}, linkUrl: " + _mLink;
    }

}
