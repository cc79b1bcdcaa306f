/*
 * Holds one list item, either filled by Gson from a live-stream JSON entry or built by hand
 * through its setters. It overrides the ListViewItemData getters: id, title and a constant view
 * type come from this class, and the article-style getters return null or 0.
 */
package jp.co.weltalin.android.news.libs.newslive.data;

import java.util.HashMap;

import jp.co.weltalin.android.news.libs.adapter.ListViewItemData;
import jp.co.weltalin.android.news.libs.base.data.ImageData;

import com.google.gson.annotations.SerializedName;

public class NewsLiveEntryData extends ListViewItemData {

    @SerializedName("id")
    private String _mId;

    /**
     * NewsLiveClient reads this; a first entry with -1 here is rejected when the category is
     * "top".
     */
    @SerializedName("number")
    private int _mNumber;

    @SerializedName("title")
    private String _mTitle;

    @SerializedName("html")
    private String _mHtml;

    @SerializedName("width")
    private int _mMovieWidth;

    @SerializedName("height")
    private int _mMovieHeight;

    /**
     * A map of images keyed by name; getIcon reads only its "icon" entry.
     */
    @SerializedName("image")
    private HashMap<String, ImageData> _mImage;

    public NewsLiveEntryData() {
        super();
    }

    @Override
    public String getId() {
        return _mId;
    }

    public int getNumber() {
        return _mNumber;
    }

    public void setTitle(final String title) {
        this._mTitle = title;
    }

    @Override
    public String getTitle() {
        return _mTitle;
    }

    public void setHtml(final String html) {
        this._mHtml = html;
    }

    public String getHtml() {
        return _mHtml;
    }

    public void setMovieWidth(final int movieWidth) {
        this._mMovieWidth = movieWidth;
    }

    public int getMovieWidth() {
        return _mMovieWidth;
    }

    public void setMovieHeight(final int movieHeight) {
        this._mMovieHeight = movieHeight;
    }

    public int getMovieHeight() {
        return _mMovieHeight;
    }

    public ImageData getIcon() {
        // Returns null when the JSON had no "image" map, or when the map has no "icon" key.
        return _mImage != null ? _mImage.get("icon") : null;
    }

    @Override
    public String getDateTime() {
        // Live entries carry no date, so this returns null; the deprecated getters below likewise
        // return null or 0.
        return null;
    }

    @Override
    @Deprecated
    public String getReadId() {
        return null;
    }

    @Override
    @Deprecated
    public String getArticleId() {
        return null;
    }

    @Override
    @Deprecated
    public String getLinkUrl() {
        return null;
    }

    @Override
    @Deprecated
    public ImageData getImage() {
        return null;
    }

    @Override
    @Deprecated
    public int getLinkType() {
        return 0;
    }

    @Override
    @Deprecated
    public String getCpName() {
        return null;
    }

    @Override
    public int getViewType() {
        // Returns the same value for every instance, whatever the entry contains.
        return 11;
    }
}
