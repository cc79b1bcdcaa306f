/*
 * Logs analytics for profile tabs. logTabs sends a view listing two tab links tagged with the
 * current tab key, and logTab logs a click on one tab. Both do nothing until setTracker provides a
 * tracker.
 */
package app.rennozo;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;

public class ProfileTabLogger {
    private final String pageName;
    private String tabKey;
    private YjTrendLogger tracker;

    public ProfileTabLogger(String pageName) {
        this.pageName = pageName;
    }

    public void logTab(int tabIndex) {
        if (this.tracker == null) {
            return;
        }
        // Turns the zero-based tab index into a one-based position, so index 0 logs position 1.
        this.tracker.logClickAt("pf_tab", "pf_tab", tabIndex + 1);
    }

    public void logTabs() {
        if (this.tracker == null) {
            return;
        }
        CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
        // The range is fixed at positions 1 to 2, whatever tabs exist.
        customLogList.add(new LinkLogger("pf_tab").addLinkRange("pf_tab", 1, 2).get());
        // tabKey is whatever setTabKey last set, or null if it was never called.
        this.tracker.startLogging().setContentType(this.pageName).setPageType("list").setVtGripId("list").setCategoryPath(this.tabKey).setLinkData(customLogList).sendView();
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
