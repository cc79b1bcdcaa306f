/*
 * Gson-mapped model of one follow-up article, the element type of the response's latest list.
 * Title and description pass through EntityReferenceDeserializer, and the other JSON fields are
 * stored as read. The read flag and adapter index have no SerializedName and are changed through
 * setRead and setIndex. The image getters and getReadId reach into nested objects and return null
 * when those objects are absent.
 */
package jp.co.weltalin.android.news.libs.followup.data;

import jp.co.weltalin.android.news.libs.base.data.DeepLinkData;
import jp.co.weltalin.android.news.libs.base.data.ImageContainerData;
import jp.co.weltalin.android.news.libs.base.data.ImageData;
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class FollowUpDetailArticleData {
    /**
     * Title text taken from the JSON title field and passed through EntityReferenceDeserializer.
     */
    @SerializedName("title")
    @JsonAdapter(EntityReferenceDeserializer.class)
    private String _mTitle;

    @SerializedName("descriptionText")
    @JsonAdapter(EntityReferenceDeserializer.class)
    private String _mDescription;

    /**
     * Holds the int attentionType value; isAttention() returns it unchanged rather than a boolean.
     */
    @SerializedName("attentionType")
    private int _mIsAttention;

    @SerializedName("isDisplay")
    private boolean _mIsDisplay;

    /**
     * Wrapper holding both image variants; null when the JSON has no image object.
     */
    @SerializedName("image")
    private ImageContainerData _mImageContainerData;

    @SerializedName("updateTime")
    private long _mUpdateTime;

    @SerializedName("displayDate")
    private String _mDisplayDate;

    @SerializedName("isMostRecent")
    private boolean _mIsMostRecent;

    @SerializedName("wasPushed")
    private boolean _mWasPushed;

    @SerializedName("url")
    private String _mUrl;

    /**
     * Nested deep-link object; it also supplies the read id.
     */
    @SerializedName("deepLink")
    private DeepLinkData _mDeepLinkData;

    /**
     * No SerializedName; defaults to false until setRead is called.
     */
    private boolean _mIsRead;

    /**
     * Stays -1 until setIndex assigns an adapter position.
     */
    private int _mIndex = -1;

    /**
     * @return タイトル
     */
    public String getTitle() {
        return _mTitle;
    }

    /**
     * @return 概要
     */
    public String getDescription() {
        return _mDescription;
    }

    /**
     * @return ATTENTION の種別
     */
    public int isAttention() {
        return _mIsAttention;
    }

    /**
     * @return 記事が表示状態か？
     */
    public boolean isDisplay() {
        return _mIsDisplay;
    }

    /**
     * @return 正方形画像データ
     */
    public ImageData getImage() {
        // Returns null when the container is missing, instead of throwing.
        return _mImageContainerData != null ? _mImageContainerData.getSquareImage() : null;
    }

    /**
     * @return ワイド画像データ
     */
    public ImageData getWideImage() {
        // Same null guard as getImage, but for the wide variant.
        return _mImageContainerData != null ? _mImageContainerData.getWideImage() : null;
    }

    /**
     * @return 画像データを含む上位のデータ
     */
    public ImageContainerData getImageContainerData() {
        return _mImageContainerData;
    }

    /**
     * @return 更新時刻
     */
    public long getUpdateTime() {
        return _mUpdateTime;
    }

    /**
     * @return 表示時刻
     */
    public String getDisplayDate() {
        return _mDisplayDate;
    }

    /**
     * @return 最新記事の判定
     */
    public boolean isMostRecent() {
        return _mIsMostRecent;
    }

    /**
     * @return プッシュ通知済みか
     */
    public boolean isWasPushed() {
        return _mWasPushed;
    }

    /**
     * @return URL
     */
    public String getUrl() {
        return _mUrl;
    }

    /**
     * @return DeepLinkData
     */
    public DeepLinkData getDeepLinkData(){
        return _mDeepLinkData;
    }

    /**
     * @return 既読ID
     */
    public String getReadId() {
        // The read id is the deep link's article id, so an entry without a deepLink has no read
        // id.
        return _mDeepLinkData != null ? _mDeepLinkData.getArticleId() : null;
    }

    /**
     * @return 既読か
     */
    public boolean isRead() {
        return _mIsRead;
    }

    /**
     * @return アダプター用のインデックス
     */
    public int getIndex() {
        return _mIndex;
    }

    /**
     * 既読状態を設定する
     *
     * @param isRead 既読ならtrue
     */
    public void setRead(boolean isRead) {
        _mIsRead = isRead;
    }

    /**
     * アダプター内のインデックスを設定する
     *
     * @param index インデックス
     */
    public void setIndex(int index) {
        _mIndex = index;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Starts with Object.toString(), giving the class name and hash, then lists every field by
        // name.
        return sb.append(super.toString()).append("_mTitle: ").append(_mTitle).append(", ")
                .append("_mDescription: ").append(_mDescription).append(", ")
                .append("_mIsAttention: ").append(_mIsAttention).append(", ")
                .append("_mIsDisplay: ").append(_mIsDisplay).append(", ")
                .append("_mImageContainerData: ").append(_mImageContainerData).append(", ")
                .append("_mUpdateTime: ").append(_mUpdateTime).append(", ")
                .append("_mDisplayDate: ").append(_mDisplayDate).append(", ")
                .append("_mIsMostRecent: ").append(_mIsMostRecent).append(", ")
                .append("_mWasPushed: ").append(_mWasPushed).append(", ")
                .append("_mUrl: ").append(_mUrl).append(", ")
                .append("_mDeepLinkData: ").append(_mDeepLinkData).append(", ")
                .append("_mIsRead: ").append(_mIsRead).append(", ")
                .append("_mIndex: ").append(_mIndex).toString();
    }
}
