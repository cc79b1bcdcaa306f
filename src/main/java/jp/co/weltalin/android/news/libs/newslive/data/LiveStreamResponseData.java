/*
 * Gson fills a private holder from the "entry" array inside the JSON "feed" member.
 * getLiveStreamEntry returns that list, or null when either "feed" or "entry" is missing.
 */
package jp.co.weltalin.android.news.libs.newslive.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LiveStreamResponseData {

    @SerializedName("feed")
    private LiveData _mFeed;

    public List<NewsLiveEntryData> getLiveStreamEntry() {
        return _mFeed != null ? LiveData.getEntry(_mFeed) : null;
    }

    private static class LiveData {

        @SerializedName("entry")
        private List<NewsLiveEntryData> _mEntry;

        static List<NewsLiveEntryData> getEntry(final LiveData data) {
            return data._mEntry;
        }
    }
}
