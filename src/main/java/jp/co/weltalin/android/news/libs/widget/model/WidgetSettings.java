/*
 * Reads and writes widget settings and category order in preferences, and builds CategoryData
 * lists from the configured widget category ids. loadSettings and saveSettings round-trip a
 * WidgetSettingsData; only the category id is stored, and its name, description and order are
 * rebuilt on load. getSortedCategories and saveCategoryOrder share a separate preference group
 * keyed by category id, so the order one saves is the order the other sorts by. getFontScale and
 * toAlpha convert stored steps into display values.
 */
package jp.co.weltalin.android.news.libs.widget.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.weltalin.android.news.config.CategoryDefaults;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.config.WidgetCategoryConfig;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.category.model.Category;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;

public class WidgetSettings {

    /**
     * Lists every configured category in config order with its default order value; unlike
     * getSortedCategories, it ignores saved orders and leaves the fixed flag unset.
     */
    public static List<CategoryData> getAllCategories(Context context) {
        List<CategoryData> list = new ArrayList<CategoryData>();
        for (String id : WidgetCategoryConfig.CATEGORY_IDS) {
            CategoryData category = new CategoryData();
            category.setId(id);
            category.setOrder(WidgetCategoryConfig.getDefaultOrder(id));
            category.setName(Category.INSTANCE.getName(id));
            category.setDescription(Category.INSTANCE.getDescription(id));
            list.add(category);
        }
        return list;
    }

    public static float getFontScale(int size) {
        // Each step away from 2 changes the scale by 0.125: size 0 gives 0.75, 2 gives 1.0 and 4
        // gives 1.25.
        return 1.0f + (float)(size - 2) * 0.125f;
    }

    /**
     * アルファの値を変換する
     */
    public static int toAlpha(int alpha) {
        // Multiplies before dividing so integer division loses less: 8 gives 2040/10 = 204, 10
        // gives 255 and 3 gives 76.
        return 255 * alpha / 10;
    }

    public static WidgetSettingsData loadSettings(Context context) {
        WidgetSettingsData data = new WidgetSettingsData();
        Preferences p = new Preferences(context, SettingKeys.getSettingsGroup());

        // When nothing has been saved, the defaults are design 0, transparency 8 and font step 2.
        data.setDesing(p.getInt(PreferenceKeys.getWidgetDesignKey(), 0));
        data.setListDesign(p.getInt(PreferenceKeys.getListWidgetDesignKey(), 0));
        data.setTransparency(p.getInt(PreferenceKeys.getWidgetTransparencyKey(), 8));
        data.setListTransparency(p.getInt(PreferenceKeys.getListWidgetTransparencyKey(), 8));
        data.setFont(p.getInt(PreferenceKeys.getWidgetFontSizeKey(), 2));

        // 対象カテゴリは名称、説明文も格納する
        String id = p.getString(PreferenceKeys.getWidgetTargetCategoryKey(), "top");
        CategoryData category = new CategoryData();
        category.setId(id);
        category.setOrder(WidgetCategoryConfig.getDefaultOrder(id));
        category.setName(Category.INSTANCE.getName(id));
        category.setDescription(Category.INSTANCE.getDescription(id));
        data.setCategory(category);
        return data;
    }

    public static void saveSettings(Context context, WidgetSettingsData settings) {
        // settings.getCategory() must be non-null here, since its id is written below without a
        // check.
        Preferences p = new Preferences(context, SettingKeys.getSettingsGroup());
        p.putInt(PreferenceKeys.getWidgetDesignKey(), settings.getDesign());
        p.putInt(PreferenceKeys.getListWidgetDesignKey(), settings.getListDesign());
        p.putInt(PreferenceKeys.getWidgetTransparencyKey(), settings.getTransparency());
        p.putInt(PreferenceKeys.getListWidgetTransparencyKey(), settings.getListTransparency());
        p.putInt(PreferenceKeys.getWidgetFontSizeKey(), settings.getFont());
        // 対象カテゴリはid
        p.putString(PreferenceKeys.getWidgetTargetCategoryKey(), settings.getCategory().getId());
    }

    public static ArrayList<CategoryData> getSortedCategories(Context context) {
        ArrayList<CategoryData> list = new ArrayList<CategoryData>();
        Preferences p = new Preferences(context, SettingKeys.widgetCategoryOrder);
        for (String id : WidgetCategoryConfig.CATEGORY_IDS) {
            CategoryData category = new CategoryData();
            category.setId(id);
            category.setName(Category.INSTANCE.getName(id));
            category.setDescription(Category.INSTANCE.getDescription(id));
            category.setFixed(CategoryDefaults.FixedCategories.isFixed(category.getId()));
            int defaultOrder = WidgetCategoryConfig.getDefaultOrder(id);
            // A category with no saved entry falls back to its configured default order.
            category.setOrder(p.getInt(category.getId(), defaultOrder));
            list.add(category);
        }

        // 順序 -1 のカテゴリは末尾に並べる
        Comparator<CategoryData> comparator = new Comparator<CategoryData>() {
            @Override
            public int compare(CategoryData lhs, CategoryData rhs) {
                if (lhs.getOrder() == -1) {
                    // Order -1 ranks after every other value, and two -1 entries compare equal;
                    // because Collections.sort is stable, those entries keep config order.
                    // Example: orders 3, -1, 1 sort to 1, 3, -1.
                    return (rhs.getOrder() == -1) ? 0 : 1;
                } else if (rhs.getOrder() == -1) {
                    return -1;
                } else {
                    // All other values sort in ascending order.
                    return lhs.getOrder() - rhs.getOrder();
                }
            }
        };

        Collections.sort(list, comparator);

        return list;
    }

    public static void saveCategoryOrder(Context context, List<CategoryData> categories) {
        Preferences p = new Preferences(context, SettingKeys.widgetCategoryOrder);
        // A null list writes nothing; for a repeated id, the last entry's order wins.
        if (categories != null) {
            for (CategoryData category : categories) {
                p.putInt(category.getId(), category.getOrder());
            }
        }
    }

}
