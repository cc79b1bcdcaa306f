/*
 * Logs analytics for a news list built from sections of items that are added in order. Each
 * section is reported as one view whose link range numbers its items continuously across sections,
 * and taps are logged by item position. The first section, and taps inside its range, go to the
 * tracker passed to setTracker. Later sections go to a second tracker that setTracker creates from
 * the key given to the constructor. The link label is chosen once, from the list mode at
 * construction.
 */
package app.rennozo;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData;
import jp.co.weltalin.android.news.libs.settings.model.ListSettings;

public class NewsListLogger {
    private final String label;
    private final String pageName;
    private final List<List<? extends ListViewItemData>> sections = new ArrayList();
    private YjTrendLogger tailTracker;
    private YjTrendLogger headTracker;
    private final String trackerKey;

    public NewsListLogger(Context context, String pageName, String trackerKey) {
        this.pageName = pageName;
        this.trackerKey = trackerKey;
        // List mode 1 gives lst_img and any other mode gives lst_ttl. A later change to the
        // settings does not affect an existing instance.
        this.label = new ListSettings(context).getListMode() == 1 ? "lst_img" : "lst_ttl";
    }

    private void logSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= this.sections.size()) {
            return;
        }
        int itemsBefore = 0;
        // Counts the items in earlier sections. For example, with sections of 3 and 5 items,
        // section 1 gets itemsBefore 3 and the range 4 to 8.
        for (int earlier = 0; earlier < sectionIndex; earlier++) {
            itemsBefore += this.sections.get(earlier).size();
        }
        CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
        customLogList.add(new LinkLogger(this.label).addLinkRange("nw_hl_tn", itemsBefore + 1, itemsBefore + this.sections.get(sectionIndex).size()).get());
        // The first section goes to the head tracker, later ones to the tail tracker
        YjTrendLogger trendLogger = sectionIndex > 0 ? this.tailTracker : this.headTracker;
        if (trendLogger != null) {
            trendLogger.startLogging().setPageType("list").setVtGripId("list").setContentType(this.pageName).setLinkData(customLogList).sendView();
        }
    }

    public void addSection(@NonNull List<? extends ListViewItemData> list) {
        this.sections.add(list);
    }

    public void logAll() {
        for (int i = 0; i < this.sections.size(); i++) {
            logSection(i);
        }
    }

    public void logItemTap(ListViewItemData listViewItemData) {
        // The index is zero-based. With a first section of 3 items, index 2 (position 3) goes to
        // the head tracker and index 3 (position 4) goes to the tail tracker. This needs at least
        // one added section and an earlier setTracker call.
        int size = this.sections.get(0).size();
        YjTrendLogger trendLogger = listViewItemData.getIndex() + 1 > size ? this.tailTracker : this.headTracker;
        trendLogger.logClickAt(this.label, "nw_hl_tn", listViewItemData.getIndex() + 1);
    }

    public void logLastSection() {
        // With no sections this passes -1, which logSection ignores.
        logSection(this.sections.size() - 1);
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.headTracker = trendLogger;
        // Each call creates a fresh tail tracker, replacing the previous one.
        this.tailTracker = new YjTrendLogger(this.trackerKey);
    }
}
