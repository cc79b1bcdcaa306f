/*
 * Builds the remote views for a widget that shows one article at a time and steps through a list.
 * create loads the saved settings into shared static fields and resolves the design. The
 * constructor then uses those fields to choose between search field and category label, set the
 * panel transparency and set the title size. updateItemView fills in one article and wires every
 * button to a broadcast addressed to SimpleWidgetProvider. The current article index travels in
 * each intent's "index" extra.
 */
package jp.co.weltalin.android.news.widget.model;

import app.context.ContextUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.widget.data.WidgetDesignData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle;

import widget.SimpleWidgetProvider;

public class SimpleRemoteViews extends RemoteViews {
    private Context context;
    private static WidgetDesignData currentDesign;
    private static WidgetSettingsData settings;

    /**
     * The two search_ entries reuse the bw and bb layouts; the only difference is the search box
     * the constructor shows. Unknown ids fall back to index 2, "bw".
     */
    private static final List<WidgetDesignData> designs = Arrays.asList(
            createDesign("leather", 2131493305, 2131231386, 6),
            createDesign("pastel", 2131493306, 2131231388, 7),
            createDesign("bw", 2131493301, 2131231380, 0),
            createDesign("pw", 2131493308, 2131231392, 1),
            createDesign("gw", 2131493304, 2131231384, 2),
            createDesign("bb", 2131493299, 2131231378, 3),
            createDesign("pb", 2131493307, 2131231390, 4),
            createDesign("gb", 2131493303, 2131231382, 5),
            createDesign("search_bw", 2131493301, 2131231395, 8),
            createDesign("search_bb", 2131493299, 2131231394, 9));

    private static WidgetDesignData createDesign(String name, int layout, int thumbnail, int id) {
        final WidgetDesignData design = new WidgetDesignData();
        design.setName(name);
        design.setLayout(layout);
        design.setThumbnail(thumbnail);
        design.setId(id);

        return design;
    }

    private PendingIntent createSimplePendingIntent(String action) {
        return createPendingIntent(action, null, null, null, 0);
    }

    private PendingIntent createIndexedPendingIntent(String action, int index) {
        return createPendingIntent(action, null, null, null, index);
    }

    /**
     * The module argument becomes the "module" extra and categoryName becomes "CATEGORY". No
     * article id is set, and the index is 0.
     */
    private PendingIntent createExtraPendingIntent(String action, String module, String categoryName) {
        return createPendingIntent(action, null, module, categoryName, 0);
    }

    /**
     * Null or empty strings are left out of the extras, but "index" is always added. All intents
     * share request code 0 with FLAG_CANCEL_CURRENT, and intent matching ignores extras. So a
     * later intent with the same action, such as "next" with a different index, cancels the
     * earlier pending intent and replaces it.
     */
    private PendingIntent createPendingIntent(String action, String articleId, String module, String categoryName, int index) {
        final Intent intent = new Intent(action);
        intent.setClass(ContextUtils.getAppContext(), SimpleWidgetProvider.class);

        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("ID", articleId);
        }

        if (!TextUtils.isEmpty(module)) {
            intent.putExtra("module", module);
        }

        if (!TextUtils.isEmpty(categoryName)) {
            intent.putExtra("CATEGORY", categoryName);
        }
        intent.putExtra("index", index);

        // FLAG_IMMUTABLE means receivers cannot add fill-in extras, so the extras set above are
        // final.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static List<WidgetDesignData> getDesigns() {
        return designs;
    }

    /**
     * The settings must be loaded before construction, because the constructor reads the static
     * currentDesign and settings.
     */
    public static SimpleRemoteViews create(String packageName, Context context) {
        settings = WidgetSettings.loadSettings(context);
        currentDesign = findDesignById(settings.getDesign(), context);

        return new SimpleRemoteViews(packageName, currentDesign.getLayout(), context);
    }

    /**
     * Does a linear scan and returns the first id match. For example, searchId 42 returns "bw".
     */
    public static WidgetDesignData findDesignById(int searchId, Context context) {
        final List<WidgetDesignData> designs = getDesigns();
        // NOTE:デフォルトはbwに設定する
        WidgetDesignData currentDesign = designs.get(2);

        // 指定されたIDのデザインを探す
        for (int i = 0; i < designs.size(); i++) {
            if (designs.get(i).getId() == searchId) {
                currentDesign = designs.get(i);
                break;
            }
        }

        return currentDesign;
    }

    /**
     * This constructor is public but still reads the static state set by create, while the layout
     * id is passed in separately.
     */
    public SimpleRemoteViews(String packageName, int layoutId, Context context) {
        super(packageName, layoutId);
        this.context = context;
        final String designName = currentDesign.getName();

        if ("search_bb".equals(designName) || "search_bw".equals(designName)) {
            setViewVisibility(R.id.widget_search, View.VISIBLE);
            setViewVisibility(R.id.widget_label, View.GONE);
        } else {
            setViewVisibility(R.id.widget_search, View.GONE);
            setViewVisibility(R.id.widget_label, View.VISIBLE);
        }

        // Every design except "leather" and "pastel" gets panel alpha from the transparency
        // setting.
        if ("pw".equals(designName) || "pb".equals(designName) || "gw".equals(designName) ||
                "gb".equals(designName) || "bw".equals(designName) || "bb".equals(designName) ||
                "search_bw".equals(designName) || "search_bb".equals(designName)) {
            setInt(R.id.widget_all_panel, "setAlpha", WidgetSettings.toAlpha(settings.getTransparency()));
        }

        // The base size of 17dip is scaled by the font setting. For example, a scale of 1.2 gives
        // 20.4dip.
        setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_DIP, WidgetSettings.getFontScale(settings.getFont()) * 17.0F);
    }

    public void updateItemView(String categoryLabel, final String category, final String updateTime, final WidgetArticle article, final int prevNextVisibility) {
        setTextViewText(R.id.widget_label, categoryLabel);
        setBoolean(R.id.widget_reload, "setEnabled", article.isRefreshEnable());
        setTextViewText(R.id.widget_correct_time, updateTime);
        setTextViewText(R.id.widget_title, article.getTitle());
        // prevNextVisibility is applied as a raw View visibility constant, such as View.GONE.
        setInt(R.id.widget_pre_next_panel, "setVisibility", prevNextVisibility);
        setImageViewResource(R.id.widget_news_icon, article.getBadgeResource());

        // 記事をタップしたときの設定
        if (article.getId() != null) {
            // Carries the article id, module "article", the category and the article's index. An
            // article with no id leaves the jump button disabled instead.
            setOnClickPendingIntent(R.id.widget_jump_article, createPendingIntent("article", article.getId(), "article", category, article.getIndex()));
            setBoolean(R.id.widget_jump_article, "setEnabled", true);
        } else {
            setBoolean(R.id.widget_jump_article, "setEnabled", false);
        }

        //app icon
        setOnClickPendingIntent(R.id.widget_app_icon, createExtraPendingIntent("appli", "logo", categoryLabel));
        //label button
        setOnClickPendingIntent(R.id.widget_label, createSimplePendingIntent("category_setting"));
        //update icon
        setOnClickPendingIntent(R.id.widget_reload, createSimplePendingIntent("refresh"));
        //next news
        setOnClickPendingIntent(R.id.widget_next_news, createIndexedPendingIntent("next", article.getIndex()));
        //pre news
        setOnClickPendingIntent(R.id.widget_pre_news, createIndexedPendingIntent("pre", article.getIndex()));
        // search
        setOnClickPendingIntent(R.id.widget_search, createExtraPendingIntent("search", "search", categoryLabel));
    }
}
