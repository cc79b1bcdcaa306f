/*
 * Sends header analytics through an injected YjTrendLogger: clicks go straight to the logger,
 * while the reload and header-link methods each build one "head" link set and pass it to sendLog.
 * setCustomLogger must be called before any log method, because none of them check the field for
 * null.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module.top.base;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;

/**
 * ヘッダー用ロガー
 */
public class HeadSensor {

    private YjTrendLogger customLogger;

    /**
     * Wraps the link data in a view beacon typed as "controller", with no content type and flagged
     * so it is not counted as a page view.
     */
    private void sendLog(CustomLogList<CustomLogMap> linkdata) {
        customLogger.startLogging()
                .setPageType("controller")
                .setVtGripId("controller")
                .setContentType(null)
                .setNonePv(true)
                .setLinkData(linkdata)
                .sendView();
    }

    public void logClick(String rsec) {
        customLogger.logClick("head", rsec);
    }

    public void logReload() {
        LinkLogger linkLogger = new LinkLogger("head");
        linkLogger.addLinks("b_reload");
        final CustomLogList<CustomLogMap> linkdata = new CustomLogList<>();
        linkdata.add(linkLogger.get());

        sendLog(linkdata);
    }

    public void logHeaderLinks() {
        LinkLogger linkLogger = new LinkLogger("head");
        linkLogger.addLinks("menu");
        linkLogger.addLinks("srch");
        linkLogger.addLinks("reload");
        linkLogger.addLinks("p_reload");
        final CustomLogList<CustomLogMap> linkdata = new CustomLogList<>();
        linkdata.add(linkLogger.get());

        sendLog(linkdata);
    }

    public void setCustomLogger(YjTrendLogger customLogger) {
        this.customLogger = customLogger;
    }
}
