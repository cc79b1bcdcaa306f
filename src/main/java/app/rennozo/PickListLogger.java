/*
 * Logs analytics for a list of picked articles made of sections added in order. Each section
 * becomes one view listing an "art" link range numbered continuously across sections, and taps are
 * logged by position. All views and taps go to the single tracker set through setTracker. The link
 * key is chosen once, from the list mode at construction.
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

public class PickListLogger {
    private final String itemKey;
    private final String pageName;
    private final List<List<? extends ListViewItemData>> sections = new ArrayList();
    private YjTrendLogger tracker;

    public PickListLogger(Context context, String pageName) {
        this.pageName = pageName;
        // List mode 1 gives pick_img and any other value gives pick_ttl.
        this.itemKey = new ListSettings(context).getListMode() == 1 ? "pick_img" : "pick_ttl";
    }

    private void logSection(int sectionIndex) {
        // Indexes outside the added sections are ignored, which includes an empty list.
        if (sectionIndex < 0 || sectionIndex >= this.sections.size()) {
            return;
        }
        // Item positions continue across sections
        int itemsBefore = 0;
        for (int earlier = 0; earlier < sectionIndex; earlier++) {
            itemsBefore += this.sections.get(earlier).size();
        }
        CustomLogList<CustomLogMap> customLogList = new CustomLogList<>();
        // For example, with sections of 4 and 2 items, section 1 covers positions 5 to 6.
        customLogList.add(new LinkLogger(this.itemKey).addLinkRange("art", itemsBefore + 1, itemsBefore + this.sections.get(sectionIndex).size()).get());
        if (this.tracker != null) {
            this.tracker.startLogging().setPageType("list").setVtGripId("list").setContentType(this.pageName).setLinkData(customLogList).sendView();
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
        // The position is the index plus one, which matches the one-based ranges. This needs an
        // earlier setTracker call, because the tracker is used here without a check.
        this.tracker.logClickAt(this.itemKey, "art", listViewItemData.getIndex() + 1);
    }

    public void setTracker(YjTrendLogger trendLogger) {
        this.tracker = trendLogger;
    }
}
