/*
 * Serializable push-notification payload filled by Gson from JSON. It carries an archive section
 * with its article list alongside the flat fields of a single notification, such as title, text,
 * url, type and level. Setters let code fill the flat fields as well, and the two-argument
 * constructor builds the archive part directly.
 */
package jp.co.weltalin.android.news.libs.gcm.data;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * プッシュ通知の受信データ
 */
public class GCMReceiveData implements Serializable {
    /**
     * Keeping this value fixed lets serialized instances stay readable across compatible field
     * changes; changing it makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5L;
    // アーカイブ部分取得用オブジェクト
    @SerializedName("archive")
    private GCMArchiveData _mArchive;
    @SerializedName("articles")
    private List<GCMArticleData> _mArticleList;

    // 通知用データ
    @SerializedName("articleId")
    private String _mArticleId;
    @SerializedName("body")
    private List<String> _mBody;
    /**
     * _mId and _mLevel are primitives, so a payload without these keys leaves them at 0.
     */
    @SerializedName("id")
    private int _mId;
    @SerializedName("level")
    private int _mLevel;
    private String _mScenarioId;
    @SerializedName("service")
    private String _mService;
    @SerializedName("text")
    private String _mText;
    @SerializedName("thumb")
    private String _mThumbUrl;
    @SerializedName("ticker")
    private String _mTicker; // 受信ticker用文字列
    @SerializedName("title")
    private String _mTitle; // 文字列title
    @SerializedName("type")
    private String _mType;
    @SerializedName("url")
    private String _mUrl;

    public List<GCMArticleData> getGCMArticleDataList() {
        return _mArticleList;
    }

    public String getScenarioId() {
        return _mScenarioId;
    }

    public GCMArchiveData getGCMArchiveData() {
        return _mArchive;
    }

    public String getTicker() {
        return _mTicker;
    }

    public String getTitle() {
        return _mTitle;
    }

    public String getService() {
        return _mService;
    }

    public String getArticleId() {
        return _mArticleId;
    }

    public String getText() {
        return _mText;
    }

    public String getThumbUrl() {
        return _mThumbUrl;
    }

    @Nullable
    public String getType() {
        return _mType;
    }

    public int getId() {
        return _mId;
    }

    public String getUrl() {
        return _mUrl;
    }

    public int getLevel() {
        return _mLevel;
    }

    public List<String> getBody() {
        return _mBody;
    }

    public void setScenarioId(String scenarioId) {
        _mScenarioId = scenarioId;
    }

    public void setTicker(String ticker) {
        _mTicker = ticker;
    }

    public void setTitle(String title) {
        _mTitle = title;
    }

    public void setService(String service) {
        _mService = service;
    }

    public void setArticleId(String articleId) {
        _mArticleId = articleId;
    }

    public void setText(String text) {
        _mText = text;
    }

    public void setType(String type) {
        _mType = type;
    }

    public void setId(int id) {
        _mId = id;
    }

    public void setUrl(String url) {
        _mUrl = url;
    }

    public void setLevel(int level) {
        _mLevel = level;
    }

    public GCMReceiveData() {
    }

    /**
     * Only the archive part is set; every notification field stays null or 0.
     */
    public GCMReceiveData(GCMArchiveData archiveData, List<GCMArticleData> articleDataList) {
        _mArchive = archiveData;
        _mArticleList = articleDataList;
    }
}
