/*
 * Gson model of the control response: a top-level feed object holding an optional force-update
 * item, an optional notification item and a last-updated time. The outer getters reach into the
 * feed and fall back to null or 0 when the feed is absent, so callers never touch the nested class
 * directly. Each item keeps its version bounds as raw strings and turns them into Version objects
 * on demand, which DeviceControlManager compares against the running app and OS.
 */
package jp.co.weltalin.android.news.libs.info.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.news.libs.tools.Version;

public class ControlResponseData {

    private static class Feed {

        @SerializedName("force")
        private ControlItemData _mForceUpdate;

        @SerializedName("notification")
        private ControlItemData _mNotification;

        @SerializedName("lastUpdated")
        private long _mLastUpdated;
    }

    /**
     * One control entry. Gson fills its fields from the keys named in the annotations, and a key
     * absent from the JSON leaves its field null or 0.
     */
    public static class ControlItemData {

        @SerializedName("id")
        private int _mId;

        @SerializedName("maxOsVersion")
        private String _mMaxOsVersion;

        @SerializedName("minOsVersion")
        private String _mMinOsVersion;

        @SerializedName("maxAppVersion")
        private String _mMaxAppVersion;

        @SerializedName("minAppVersion")
        private String _mMinAppVersion;

        @SerializedName("title")
        private String _mTitle;

        @SerializedName("message")
        private String _mMessage;

        @SerializedName("url")
        private String _mUrl;

        public int getId() {
            return _mId;
        }

        /**
         * Each call builds a new Version from the stored string, since nothing is kept between
         * calls.
         */
        public Version getMaxOsVersion() {
            return new Version(_mMaxOsVersion);
        }

        public Version getMinOsVersion() {
            return new Version(_mMinOsVersion);
        }

        public Version getMaxAppVersion() {
            return new Version(_mMaxAppVersion);
        }

        public Version getMinAppVersion() {
            return new Version(_mMinAppVersion);
        }

        public String getTitle() {
            return _mTitle;
        }

        public String getMessage() {
            return _mMessage;
        }

        public String getUrl() {
            return _mUrl;
        }

        @NonNull
        @Override
        public String toString() {
            return " id: " + _mId + ", maxOsVersion: " + _mMaxOsVersion + ", minOsVersion: " + _mMinOsVersion + ", maxAppVersion: " + _mMaxAppVersion + ", minAppVersion: " + _mMinAppVersion + ", title: " + _mTitle + ", message: " + _mMessage + ", url: " + _mUrl;
        }
    }

    @Nullable
    public ControlItemData getForceUpdate() {
        return _mFeed == null ? null : _mFeed._mForceUpdate;
    }

    @Nullable
    public ControlItemData getNotification() {
        return _mFeed == null ? null : _mFeed._mNotification;
    }

    public long getLastUpdated() {
        // The stored value is multiplied by 1000, so 1700 gives 1700000; a missing feed gives 0.
        return _mFeed == null ? 0 : _mFeed._mLastUpdated * 1000;
    }

    public void setForceUpdate(@Nullable ControlItemData item) {
        // With no feed the new item is dropped, so the getter still returns null afterwards.
        if (_mFeed != null) {
            _mFeed._mForceUpdate = item;
        }
    }

    public void setNotification(@Nullable ControlItemData item) {
        if (_mFeed != null) {
            _mFeed._mNotification = item;
        }
    }

    @SerializedName("feed")
    private Feed _mFeed;
}
