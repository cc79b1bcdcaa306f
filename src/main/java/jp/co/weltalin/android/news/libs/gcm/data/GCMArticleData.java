/*
 * Gson-mapped, serializable article entry of a push payload, holding a title, a headline id and an
 * optional nested images object. The three image getters read through Image and return null when
 * the images key was absent, so callers do not need to check the nested object themselves.
 */
package jp.co.weltalin.android.news.libs.gcm.data;

import androidx.annotation.Nullable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 記事の情報用データ
 */
public class GCMArticleData implements Serializable {
    private static final long serialVersionUID = 2L;
    @SerializedName("title")
    @Nullable
    private String _mTitle;
    @SerializedName("headlineId")
    private String _mHeadlineId;
    @SerializedName("images")
    @Nullable
    private Image _mImage;

    /**
     * An object built with this constructor has only a headline id, so getTitle and the image
     * getters return null for it.
     */
    public GCMArticleData(String headlineId) {
        _mHeadlineId = headlineId;
    }

    public String getTitle() {
        return _mTitle;
    }

    @Nullable
    public String getHeadlineId() {
        return _mHeadlineId;
    }

    @Nullable
    public String getHd() {
        return _mImage == null ? null : _mImage.getHd();
    }

    @Nullable
    public String getThumb() {
        return _mImage == null ? null : _mImage.getThumb();
    }

    @Nullable
    public String getWide() {
        return _mImage == null ? null : _mImage.getWide();
    }

    class Image implements Serializable {
        @SerializedName("wide")
        private String _mWide;
        @SerializedName("hd")
        private String _mHd;
        @SerializedName("thumb")
        private String _mThumb;

        @Nullable
        public String getHd() {
            return _mHd;
        }

        @Nullable
        public String getThumb() {
            return _mThumb;
        }

        @Nullable
        public String getWide() {
            return _mWide;
        }
    }
}
