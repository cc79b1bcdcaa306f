/*
 * Single-method interface that supplies a detail page's DetailData.
 */
package jp.co.weltalin.android.news.libs.detail;

/**
 * DetailData を取得するアクセサ。
 */
public interface DetailPageDataAccessor {
    DetailData getDetailData();
}
