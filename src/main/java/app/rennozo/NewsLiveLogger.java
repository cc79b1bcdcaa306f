/*
 * Logs a view when the news-live entry's top-up link is shown. logTopUp sends only when setTracker
 * and setEntry have both supplied non-null values and the entry's title is not empty. Otherwise it
 * does nothing.
 */
package app.rennozo;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData;

public class NewsLiveLogger {
    /**
     * Stays null until setEntry is called. logTopUp reads it on every run, so a later setEntry
     * changes what is checked.
     */
    private NewsLiveEntryData entry;
    @NonNull
    private final String sourceKey;
    private final String pageName;
    private YjTrendLogger tracker;

    public NewsLiveLogger(@NonNull String pageName, @NonNull String sourceKey) {
        this.pageName = pageName;
        this.sourceKey = sourceKey;
    }

    public void logTopUp() {
        if (this.tracker != null && this.entry != null) {
            if (!TextUtils.isEmpty(this.entry.getTitle())) {
                CustomLogMap customLogMap = new LinkLogger("live").addLinks("top_up").get();
                CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
                customLogList.add(customLogMap);
                // pageName goes into the content type and sourceKey into the MTestId field.
                this.tracker.startLogging().setContentType(this.pageName).setPageType("list").setLinkData(customLogList).setMTestId(this.sourceKey).sendView();
            }
        }
    }

    public void setEntry(NewsLiveEntryData newsLiveEntryData) {
        this.entry = newsLiveEntryData;
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
