/*
 * Pairs an ad unit id with the list positions of its ads. The position list starts empty rather
 * than null, but setPositionList stores whatever list is passed, including null.
 */
package jp.co.weltalin.android.news.libs.ad.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 広告枠のユニットIDと、一覧の中で広告を差し込む位置のリストです。
 */
public class AdUnitIdData {

    private final String adUnitId;

    private List<Integer> positionList = new ArrayList<>();

    public AdUnitIdData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public List<Integer> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<Integer> positionList) {
        this.positionList = positionList;
    }
}
