/*
 * Gson maps a JSON object whose "feed" member holds isJapan, html, width and height onto a private
 * nested holder, and the public getters read it through static accessors on that holder. When
 * "feed" is absent, the getters return false, null, 0 and 0 instead of throwing.
 */
package jp.co.weltalin.android.news.libs.newslive.data;

import com.google.gson.annotations.SerializedName;

public class CountryCheckResponseData {

    /**
     * Gson leaves this null when the JSON has no "feed" member, so each getter checks it before
     * reading.
     */
    @SerializedName("feed")
    private ResponseData _mFeed;

    public boolean isJapan() {
        return _mFeed != null ? ResponseData.isJapan(_mFeed) : false;
    }

    public String getHtml() {
        return _mFeed != null ? ResponseData.getHtml(_mFeed) : null;
    }

    public int getWidth() {
        return _mFeed != null ? ResponseData.getWidth(_mFeed) : 0;
    }

    public int getHeight() {
        return _mFeed != null ? ResponseData.getHeight(_mFeed) : 0;
    }

    /**
     * Only Gson sets these fields, by reflection; the static accessors are the outer class's way
     * to read them.
     */
    private static class ResponseData {

        @SerializedName("isJapan")
        private boolean _mIsJapan;

        @SerializedName("html")
        private String _mHtml;

        @SerializedName("width")
        private int _mWidth;

        @SerializedName("height")
        private int _mHeight;

        static boolean isJapan(final ResponseData responseData) {
            return responseData._mIsJapan;
        }

        static String getHtml(final ResponseData responseData) {
            return responseData._mHtml;
        }

        static int getWidth(final ResponseData responseData) {
            return responseData._mWidth;
        }

        static int getHeight(final ResponseData responseData) {
            return responseData._mHeight;
        }
    }
}
