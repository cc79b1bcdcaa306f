package app.elbetec;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;

/**
 * Sends view and click logs for the article header. Every call does nothing until setTracker
 * supplies a tracker.
 */
public class ArticleHeadLogger {

    @NonNull
    private final String id;
    private YjTrendLogger tracker;
    private final String page;
    private final String position;
    private final String title;
    private final String category;
    private final String source;
    private final String subCategory;
    private final String extra;

    /**
     * The argument order differs from the field order: str is the position and str2 the page, and
     * both feed logArticleHead.
     */
    public ArticleHeadLogger(String str, String str2, String str3, String str4, String str5, String str6, String str7, @NonNull String str8) {
        this.position = str;
        this.page = str2;
        this.title = str3;
        this.category = str4;
        this.source = str5;
        this.subCategory = str6;
        this.extra = str7;
        this.id = str8;
    }

    public void logBackTap() {
        YjTrendLogger trendLogger = this.tracker;
        if (trendLogger != null) {
            trendLogger.logClick("art_head", "back_tap");
        }
    }

    public void logFontTap() {
        YjTrendLogger trendLogger = this.tracker;
        if (trendLogger != null) {
            trendLogger.logClick("art_head", "font");
        }
    }

    public void logSnsTap() {
        YjTrendLogger trendLogger = this.tracker;
        if (trendLogger != null) {
            trendLogger.logClick("art_head", "sns");
        }
    }

    public void logArticleHead() {
        if (this.tracker == null) {
            return;
        }
        CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
        // These link names must stay in step with the click names used by logBackTap, logSnsTap
        // and logFontTap.
        customLogList.add(new LinkLogger("art_head").addLinks("back_tap").addLinks("sns").addLinks("font").get());
        // page is sent as both the page type and the VtGripId.
        this.tracker.startLogging().setContentType(this.position).setPageType(this.page).setVtGripId(this.page).setCtsId(this.title).setReferrer(this.subCategory).setSource(this.source).setMid(this.category).setUiId(this.extra).setLinkData(customLogList).setMTestId(this.id);
        this.tracker.sendView();
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
