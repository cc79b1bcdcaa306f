/*
 * Compares dotted version strings part by part and extracts their leading parts. An instance wraps
 * one string, either given or taken from AppUtil.getVersionName(). Comparison is done by the
 * static compare, which pads the shorter side with zeros and falls back to padded text comparison
 * for parts that are not integers.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * バージョン文字列の比較をするクラスです。
 */
public final class Version {
    private String version;

    /**
     * コンストラクタ
     *
     * @param version バージョン文字列
     */
    public Version(@NonNull String version) {
        this.version = version;
    }

    /**
     * コンストラクタ
     */
    public Version() {
        this.version = AppUtil.getVersionName();
    }

    /**
     * 大バージョンと中バージョンの文字列を返却します。
     *
     * @return "1.x.xx"バージョンの場合、1.xを返却します。
     */
    @Nullable
    public String getMajorMinor() {
        String[] vList = version.split("\\.");
        // Needs at least two parts: "1.2.34" gives "1.2", while "1" gives null.
        if (vList.length > 1) {
            return TextUtils.join(".", Arrays.asList(vList).subList(0, 2));
        }

        return null;
    }

    /**
     * 大バージョン・中バージョン・小バージョンの文字列を返却します。
     *
     * @return "1.x.xx"バージョンの場合、1.x.xxを返却します。
     */
    @Nullable
    public String getMajorMinorPatch() {
        String[] vList = version.split("\\.");
        if (vList.length > 2) {
            return TextUtils.join(".", Arrays.asList(vList).subList(0, 3));
        }

        return null;
    }

    /**
     * バージョン文字列を比較する
     *
     * @param v1 比較元バージョン
     * @param v2 比較先バージョン
     * @return v1が大きい場合は1、等しい場合は0、小さい場合は-1
     */
    public static int compare(String v1, String v2) {
        // Identical strings return 0 without splitting; a null v1 throws here.
        if (v1.equals(v2)) {
            return 0;
        }

        // Splits at dots and yen signs; the ArrayList copy is needed because the padding below
        // adds elements, which the fixed-size Arrays.asList view rejects.
        List<String> itemV1 = new ArrayList<>(Arrays.asList(v1.split("[¥¥.]")));
        List<String> itemV2 = new ArrayList<>(Arrays.asList(v2.split("[¥¥.]")));

        // 要素数が異なる場合は、要素数の多い方に要素数の少ない方のバージョン文字列を合わせる
        // バージョン文字列を比較したい箇所との要素数の合わせ方のパターンはv1が少ない（+(v2-v1)）、v2が少ない（+(v1-v2)）の２パターン
        if (itemV1.size() > itemV2.size()) {
            // For "1.2.3" against "1.2", itemV2 becomes [1, 2, 0], so missing parts count as zero.
            int count = itemV1.size() - itemV2.size();
            for (int i = 0; i < count; i++) {
                itemV2.add("0");
            }
        } else {
            int count = itemV2.size() - itemV1.size();
            for (int i = 0; i < count; i++) {
                itemV1.add("0");
            }
        }

        int size = itemV1.size();
        for (int i = 0; i < size; i++) {
            try {
                // The first differing part decides: "1.10" against "1.9" returns 1 because 10 > 9.
                int i1 = Integer.parseInt(itemV1.get(i));
                int i2 = Integer.parseInt(itemV2.get(i));
                if (i1 > i2) {
                    return 1;
                } else if (i2 > i1) {
                    return -1;
                }
            } catch (NumberFormatException e) {
                // If either part is not an integer, both are left-justified to ten characters and
                // compared as text, so "1a" against "1b" returns -1.
                String s1 = String.format("%-10s", itemV1.get(i));
                String s2 = String.format("%-10s", itemV2.get(i));
                if (s1.compareTo(s2) < 0) {
                    return -1;
                } else if (s1.compareTo(s2) > 0) {
                    return 1;
                }
            }
        }
        // All parts are equal after padding, as with "1.0" against "1".
        return 0;
    }

    /**
     * バージョン文字列を比較する
     *
     * @param v 比較先バージョン
     * @return versionが大きい場合は1、等しい場合は0、小さい場合は-1
     */
    public int compareTo(String v) {
        return compare(version, v);
    }

    @Override
    public String toString() {
        return version;
    }
}
