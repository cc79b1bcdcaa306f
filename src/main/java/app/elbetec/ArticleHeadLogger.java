/*
 * Sends analytics for an article header: one view event listing the header's links, and one click
 * event for each tapped header control. Each log method does nothing until setTracker supplies a
 * YjTrendLogger. Passing null to setTracker turns logging off again. The constructor's values
 * never change, and logArticleHead copies them into the view event's fields each time it runs.
 */
package app.elbetec;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;

public class ArticleHeadLogger {

    @NonNull
    private final String id;
    /**
     * Not final and starts null. While it is null, every log call returns without sending
     * anything.
     */
    private YjTrendLogger tracker;
    private final String page;
    private final String position;
    private final String title;
    private final String category;
    private final String source;
    private final String subCategory;
    private final String extra;

    /**
     * The argument order differs from the field order: position comes first and page second, and
     * both feed logArticleHead.
     */
    public ArticleHeadLogger(String position, String page, String title, String category, String source, String subCategory, String extra, @NonNull String id) {
        this.position = position;
        this.page = page;
        this.title = title;
        this.category = category;
        this.source = source;
        this.subCategory = subCategory;
        this.extra = extra;
        this.id = id;
    }

    public void logBackTap() {
        if (this.tracker != null) {
            this.tracker.logClick("art_head", "back_tap");
        }
    }

    public void logFontTap() {
        if (this.tracker != null) {
            this.tracker.logClick("art_head", "font");
        }
    }

    public void logSnsTap() {
        if (this.tracker != null) {
            this.tracker.logClick("art_head", "sns");
        }
    }

    public void logArticleHead() {
        if (this.tracker == null) {
            return;
        }
        CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
        // Declares the links back_tap, sns and font under art_head. These are the same names the
        // three tap methods log clicks with.
        customLogList.add(new LinkLogger("art_head").addLinks("back_tap").addLinks("sns").addLinks("font").get());
        // page is sent twice, as the page type and as the VtGripId. id goes into the MTestId
        // field.
        this.tracker.startLogging().setContentType(this.position).setPageType(this.page).setVtGripId(this.page).setCtsId(this.title).setReferrer(this.subCategory).setSource(this.source).setMid(this.category).setUiId(this.extra).setLinkData(customLogList).setMTestId(this.id);
        this.tracker.sendView();
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
