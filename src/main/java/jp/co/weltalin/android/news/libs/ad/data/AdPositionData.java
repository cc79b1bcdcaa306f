/*
 * Gson fills positionList, the list positions where ads are inserted, from the JSON key
 * positionList. It stays null when the key is absent.
 */
package jp.co.weltalin.android.news.libs.ad.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 一覧の中で広告を差し込む位置のリストです。
 */
public class AdPositionData implements Serializable {

    @SerializedName("positionList")
    private List<Integer> positionList;

    public List<Integer> getPositionList() {
        return positionList;
    }
}
