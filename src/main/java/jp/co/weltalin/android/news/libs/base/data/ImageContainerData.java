/*
 * Gson fills an article's square and wide images from the keys square and wide. Either one is null
 * when the JSON lacks it, and the class has no setters.
 */
package jp.co.weltalin.android.news.libs.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 記事の画像(正方形とワイド)をまとめたデータです。
 */
public class ImageContainerData implements Serializable {

    @SerializedName("square")
    private ImageData _mSquareImage;

    @SerializedName("wide")
    private ImageData _mWideImage;

    public ImageData getSquareImage() {
        return _mSquareImage;
    }

    public ImageData getWideImage() {
        return _mWideImage;
    }

    @Override
    public String toString() {
        return "ImageContainerData{_mSquareImage: " + _mSquareImage + ", _mWideImage: " + _mWideImage + "}";
    }
}
