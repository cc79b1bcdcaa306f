/*
 * Gson model of a follow-up detail response, whose JSON nests the id, name, key point and article
 * lists under feed and feed.entry. The private nested classes mirror that shape, and the public
 * getters flatten it. Each getter returns null when feed, or for the lists entry, is missing,
 * instead of throwing.
 */
package jp.co.weltalin.android.news.libs.followup.data;

import java.util.List;

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class FollowUpDetailResponseData {
    /**
     * Null when the response has no feed object; every getter checks it first.
     */
    @SerializedName("feed")
    public Feed _mFeed;

    /**
     * @return FollowUp ID
     */
    public String getId() {
        return _mFeed != null ? _mFeed.getId() : null;
    }

    /**
     * @return FollowUp 名前
     */
    public String getName() {
        return _mFeed != null ? _mFeed.getName() : null;
    }

    /**
     * @return 概要
     */
    public String getKeyPoint() {
        return _mFeed != null ? _mFeed.getKeyPoint() : null;
    }

    /**
     * @return 記事リスト
     */
    public List<FollowUpDetailArticleData> getDataList() {
        // Example: a response with a feed but no entry yields null here, not an empty list.
        return (_mFeed != null && _mFeed.getEntry() != null) ? _mFeed.getEntry().getDataList() : null;
    }

    /**
     * @return 以前の記事データリスト
     */
    public List<FollowUpDetailPreviousData> getPreviousDataList() {
        return (_mFeed != null && _mFeed.getEntry() != null) ? _mFeed.getEntry().getPreviousDataList() : null;
    }


    @Override
    public String toString() {
        // Prints only the feed, relying on its default toString.
        final StringBuffer sb = new StringBuffer("FollowUpDetailResponseData{");
        sb.append("_mFeed=").append(_mFeed);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Mirrors the feed object; its getters are private and used only by the enclosing class.
     */
    private static class Feed {

        @SerializedName("id")
        private String _mId;

        @SerializedName("name")
        @JsonAdapter(EntityReferenceDeserializer.class)
        private String _mName;

        /**
         * Unlike name, this text is not passed through EntityReferenceDeserializer.
         */
        @SerializedName("keyPointText")
        private String _mKeyPoint;

        @SerializedName("entry")
        private Entry _mEntry;

        /**
         * @return FollowUp ID
         */
        private String getId() {
            return _mId;
        }

        /**
         * @return FollowUp 名前
         */
        private String getName() {
            return _mName;
        }

        /**
         * @return 概要
         */
        private String getKeyPoint() {
            return _mKeyPoint;
        }

        /**
         * @return 記事詳細データ
         */
        private Entry getEntry() {
            return _mEntry;
        }

        /**
         * Holds the latest articles and the previous date-grouped lists of earlier articles.
         */
        private static class Entry {

            @SerializedName("latest")
            private List<FollowUpDetailArticleData> _mDataList;

            @SerializedName("previous")
            private List<FollowUpDetailPreviousData> _mPreviousDataList;

            /**
             * @return 記事リスト
             */
            private List<FollowUpDetailArticleData> getDataList() {
                return _mDataList;
            }

            /**
             * @return 以前の記事リスト
             */
            private List<FollowUpDetailPreviousData> getPreviousDataList() {
                return _mPreviousDataList;
            }
        }

    }
}
