/*
 * Gson model of one group of earlier follow-up articles that share a display date and update time,
 * with each article keeping only its title.
 */
package jp.co.weltalin.android.news.libs.followup.data;

import java.util.List;

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class FollowUpDetailPreviousData {

    @SerializedName("displayDate")
    private String _mDisplayDate;

    @SerializedName("updateTime")
    private long _mUpdateTime;

    /**
     * Gson leaves this null when the group has no articles array.
     */
    @SerializedName("articles")
    private List<ArticleData> _mDataList;

    /**
     * @return 表示時刻
     */
    public String getDisplayDate() {
        return _mDisplayDate;
    }

    /**
     * @return 更新時刻
     */
    public long getUpdateTime() {
        return _mUpdateTime;
    }

    /**
     * @return 記事データリスト
     */
    public List<ArticleData> getDataList() {
        return _mDataList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Starts with Object.toString(), then the date, time and article list.
        return sb.append(super.toString()).append("_mDisplayDate: ").append(_mDisplayDate).append(", ")
                .append("_mUpdateTime: ").append(_mUpdateTime).append(", ")
                .append("_mDataList: ").append(_mDataList).toString();
    }

    /**
     * Each earlier article keeps only its title, which passes through EntityReferenceDeserializer.
     */
    public class ArticleData{
        @SerializedName("title")
        @JsonAdapter(EntityReferenceDeserializer.class)
        private String _mTitle;

        public String getTitle() {
            return _mTitle;
        }
    }
}
