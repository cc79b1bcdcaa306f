/*
 * Logs tab-bar analytics in two ways. sendTabLog reports the shown category tabs plus the language
 * and settings buttons as one "tab" link set, and the click methods report single taps or swipes.
 * Category ids become short codes through one fixed table that both paths share. Every method does
 * nothing until setCustomLogger supplies a logger.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module.top.base;

import analytics.LinkLogger;
import analytics.YjTrendLogger;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.category.model.Category;

/**
 * タブ用ロガー
 */
public class TopTabSensor {

    /**
     * Maps a category id to the short code that begins its link names, so "world" becomes "int".
     */
    private static final HashMap<String, String> categoryCodes = new HashMap<String, String>() {
        {
            put("top", "top");
            put("flash", "fla");
            put("domestic", "dom");
            put("world", "int");
            put("economy", "eco");
            put("entertainment", "ent");
            put("sports", "spo");
            put("computer", "tech");
            put("science", "sci");
            put("local", "loc");
            put("prefecture", "pref");
            put("byline", "byl");
        }
    };

    private final Context context;

    private YjTrendLogger customLogger;

    public TopTabSensor(final Context context) {
        this.context = context;
    }

    /**
     * Loads the categories again on every call instead of caching them.
     */
    private CustomLogList<CustomLogMap> buildTabLog() {
        List<CategoryData> categoryList = Category.INSTANCE.loadCategories(context);
        LinkLogger linkLogger = new LinkLogger("tab");

        for (int i = 0; i < categoryList.size(); i++) {
            // Categories with order -1 are skipped, but the position is still the list index plus
            // one. If the second of three entries is skipped, the third is logged at "3".
            if (categoryList.get(i).getOrder() != -1) {
                final String tabCode = categoryCodes.get(categoryList.get(i).getId());
                final String tabClickCode = tabCode + "_tap";
                linkLogger.addLinks(tabClickCode, Integer.toString(i + 1));
                final String tabSwipeCode = tabCode + "_swp";
                linkLogger.addLinks(tabSwipeCode, Integer.toString(i + 1));
            }
        }
        // The language and settings buttons come after all category tabs and carry no position.
        linkLogger.addLinks("lng_tap");
        linkLogger.addLinks("set_tap");
        CustomLogList<CustomLogMap> linkdata = new CustomLogList<>();
        linkdata.add(linkLogger.get());
        return linkdata;
    }

    /**
     * Any action other than 0 counts as a swipe, so ("sports", 0) gives "spo_tap" and ("sports",
     * 1) gives "spo_swp".
     */
    private static String linkName(final String category, final int action) {
        String linked = categoryCodes.get(category);
        if (action == 0) {
            linked += "_tap";
        } else {
            linked += "_swp";
        }
        return linked;
    }

    public void logTabClick(String category, int action, int position) {
        if (customLogger != null) {
            String linkName = linkName(category, action);
            customLogger.logClickAt("tab", linkName, position);
        }
    }

    public void logLanguageTap() {
        if (customLogger != null) {
            customLogger.logClick("tab", "lng_tap");
        }
    }

    public void logSettingTap() {
        if (customLogger != null) {
            customLogger.logClick("tab", "set_tap");
        }
    }

    public void sendTabLog() {
        if (customLogger == null) {
            return;
        }
        customLogger.startLogging()
                .setPageType("controller")
                .setVtGripId("controller")
                .setNonePv(true)
                .setLinkData(buildTabLog())
                .sendView();
    }

    public void setCustomLogger(YjTrendLogger customLogger) {
        this.customLogger = customLogger;
    }
}
