/*
 * Logs analytics for a form screen. logAction records clicks under the current mode, and logSubmit
 * records a view whose link list depends on that mode. Both do nothing until setTracker provides a
 * tracker.
 */
package app.elbetec;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import jp.co.weltalin.android.customlog.CustomLogList;

public class FormLogger {
    private final String category;
    private String mode;
    private String page;
    private YjTrendLogger tracker;

    public FormLogger(String page, String category, String mode) {
        this.page = page;
        this.category = category;
        this.mode = mode;
    }

    /**
     * Builds a one-entry link list named after the mode. For example, mode "cmt_mod" gives the
     * links cmtlist then form, and any other mode gives prof then form.
     */
    private CustomLogList buildLogList() {
        LinkLogger linkLogger = new LinkLogger(this.mode);
        // Comment moderation links back to the comment list, other modes to the profile
        if ("cmt_mod".equals(this.mode)) {
            linkLogger.addLinks("cmtlist");
        } else {
            linkLogger.addLinks("prof");
        }
        linkLogger.addLinks("form");
        CustomLogList customLogList = new CustomLogList();
        customLogList.add(linkLogger.get());
        return customLogList;
    }

    public void logAction(String action) {
        if (this.tracker == null) {
            return;
        }
        this.tracker.logClick(this.mode, action);
    }

    public void logSubmit() {
        if (this.tracker != null) {
            // category fills both the page type and the VtGripId, while page goes to the content
            // type.
            this.tracker.startLogging().setPageType(this.category).setVtGripId(this.category).setContentType(this.page).setLinkData(buildLogList());
            this.tracker.sendView();
        }
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
