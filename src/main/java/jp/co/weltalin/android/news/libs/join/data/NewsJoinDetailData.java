/*
 * Mutable, serializable bean holding what the article detail screen shows: ids, category, title,
 * body HTML, provider name and id, share data, log data, comment flag and service fields. Every
 * field is set through a plain setter with no checks. All fields start null except
 * shannonContentId, which starts empty, and hasComment, which starts false.
 */
package jp.co.weltalin.android.news.libs.join.data;

import java.io.Serializable;

import jp.co.weltalin.android.news.libs.base.data.ShareData;

/**
 * 記事詳細画面に表示する記事の内容(本文HTML、提供元、シェア情報、ログ情報など)です。
 */
public class NewsJoinDetailData implements Serializable {

    private String articleId;
    private String serviceCode;
    private String topicCategory;
    private String title;
    private String body;
    private String cpName;
    private String cpId;
    /**
     * Its permission says whether a comment may be added when sharing; it can be null, as can the
     * permission inside it.
     */
    private ShareData share;
    private RennoZoData log;
    /**
     * false until setHasComment is called.
     */
    private boolean hasComment;
    /**
     * Starts as an empty string, so a fresh instance returns "" rather than null. The setter still
     * accepts null, and the getter then returns null.
     */
    private String shannonContentId = "";
    private String shannonContentType;
    private String service;
    private String subCategory;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getTopicCategory() {
        return topicCategory;
    }

    public void setTopicCategory(String topicCategory) {
        this.topicCategory = topicCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public ShareData getShare() {
        return share;
    }

    public void setShare(ShareData share) {
        this.share = share;
    }

    public RennoZoData getLog() {
        return log;
    }

    public void setLog(RennoZoData log) {
        this.log = log;
    }

    /**
     * Named getHasComment rather than isHasComment; Kotlin callers see it as the property
     * hasComment.
     */
    public boolean getHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public String getShannonContentId() {
        return shannonContentId;
    }

    public void setShannonContentId(String shannonContentId) {
        this.shannonContentId = shannonContentId;
    }

    public String getShannonContentType() {
        return shannonContentType;
    }

    public void setShannonContentType(String shannonContentType) {
        this.shannonContentType = shannonContentType;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}
