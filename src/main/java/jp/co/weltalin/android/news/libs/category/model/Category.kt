/*
 * Manages category ids, their display texts and their order. The order is stored as integer
 * entries keyed by category id in the CATEGORY_ORDER preferences, and -1 sorts after every
 * numbered entry. loadCategories builds CategoryData for each id in FlavorCategoryOrderConfig.ALL,
 * taking stored orders only for non-fixed categories, then sorts the list. saveOrder and
 * saveDefaultOrder write orders back, the latter from the built-in default table. syncOrder reads
 * the orders for the ids in FlavorCategoryOrderConfig.ORDER, renumbers them through reassignOrder
 * and rewrites the store.
 */
package jp.co.weltalin.android.news.libs.category.model

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.CategoryDefaults
import jp.co.weltalin.android.news.config.FlavorCategoryOrderConfig
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.category.data.CategoryData
import jp.co.weltalin.android.news.libs.tools.Preferences

/**
 * カテゴリーの順番などのデータを管理するクラス
 */
@StabilityInferred(parameters = 1)
object Category {
    /**
     * デフォルトの順番でカテゴリー一覧のデータを作る
     */
    private fun buildDefaultCategories(): List<CategoryData> {
        // Each (id, order) pair in the default table becomes one CategoryData, with fixed taken
        // from FixedCategories, so saveDefaultOrder also writes entries for fixed categories.
        return CategoryDefaults.CategoryOrderDefaults.ORDER.map { (categoryId, defaultOrder) ->
            CategoryData().apply {
                id = categoryId
                name = getName(categoryId)
                description = getDescription(categoryId)
                order = defaultOrder
                fixed = CategoryDefaults.FixedCategories.isFixed(categoryId)
            }
        }
    }

    /**
     * カテゴリーの順番を振り直して Preferences に保存し直す
     */
    fun syncOrder() {
        val context = ContextUtils.getAppContext()

        val preferences = Preferences(context, SettingKeys.CATEGORY_ORDER)

         // Each ORDER entry's stored order is read with the entry's own value passed as the
         // default, so ids that were never saved still take part in the renumbering.
         val orderMap: MutableList<CategoryOrder> = FlavorCategoryOrderConfig.ORDER.map {
             val order = preferences.getInt(it.key, it.value)
             CategoryOrder(it.key, order)
         }.toMutableList()

        // For example, stored values economy=5, top=-1, world=2 come back as world=1, economy=2,
        // top=-1.
        val result = reassignOrder(orderMap)

        // The store is cleared before the rewrite, so entries for ids outside ORDER are not left
        // beside the renumbered ones.
        preferences.clear()
        result.forEach {
            preferences.putInt(it.category, it.order)
        }
    }

    /**
     * Returns the string resource text for one of the twelve known ids, or an empty string for any
     * other id; getName uses the same ids with the name strings.
     */
    fun getDescription(id: String): String {
        return when(id) {
            "economy" -> ContextUtils.getStringById(R.string.category_desc_economy)
            "domestic" -> ContextUtils.getStringById(R.string.category_desc_domestic)
            "computer" -> ContextUtils.getStringById(R.string.category_desc_computer)
            "byline" -> ContextUtils.getStringById(R.string.category_desc_byline)
            "flash" -> ContextUtils.getStringById(R.string.category_desc_flash)
            "entertainment" -> ContextUtils.getStringById(R.string.category_desc_entertainment)
            "local" -> ContextUtils.getStringById(R.string.category_desc_local)
            "prefecture" -> ContextUtils.getStringById(R.string.category_desc_prefecture)
            "sports" -> ContextUtils.getStringById(R.string.category_desc_sports)
            "science" -> ContextUtils.getStringById(R.string.category_desc_science)
            "top" -> ContextUtils.getStringById(R.string.category_desc_top)
            "world" -> ContextUtils.getStringById(R.string.category_desc_world)
            else -> ""
        }
    }

    fun getName(id: String): String {
        return when(id) {
            "economy" -> ContextUtils.getStringById(R.string.category_economy2)
            "domestic" -> ContextUtils.getStringById(R.string.category_domestic)
            "computer" -> ContextUtils.getStringById(R.string.category_computer2)
            "byline" -> ContextUtils.getStringById(R.string.category_byline)
            "flash" -> ContextUtils.getStringById(R.string.category_flash)
            "entertainment" -> ContextUtils.getStringById(R.string.category_entertainment)
            "local" -> ContextUtils.getStringById(R.string.category_local)
            "prefecture" -> ContextUtils.getStringById(R.string.category_prefecture)
            "sports" -> ContextUtils.getStringById(R.string.category_sports)
            "science" -> ContextUtils.getStringById(R.string.category_science2)
            "top" -> ContextUtils.getStringById(R.string.category_top)
            "world" -> ContextUtils.getStringById(R.string.category_world2)
            else -> ""
        }
    }

    /**
     * Category keeps no cached state: names, descriptions and orders are read again on every call,
     * so there is nothing to drop here.
     */
    fun clearCache() {
    }

    /**
     * True whenever a "top" entry has been stored at all, whatever its value, including -1.
     */
    fun isTopEnabled(context: Context): Boolean {
        return Preferences(context, SettingKeys.CATEGORY_ORDER).contains("top")
    }

    /**
     * カテゴリーデータのリストを取得する
     */
    fun loadCategories(context: Context): List<CategoryData> {
        val preferences = Preferences(context, SettingKeys.CATEGORY_ORDER)
        // Produces exactly one entry per id in ALL, including ids that have no stored order.
        return FlavorCategoryOrderConfig.ALL.map {
            CategoryData().apply {
                id = it
                name = getName(it)
                description = getDescription(it)
                fixed = CategoryDefaults.FixedCategories.isFixed(it)
                // The default order is set first; fixed categories keep it, and the others take
                // the stored value, with this default passed as the fallback.
                order = CategoryDefaults.CategoryOrderDefaults.getDefaultOrder(id)
                if (!fixed) {
                    order = preferences.getInt(id, order)
                }
            }
        }.toMutableList().apply { sortWith(object : Comparator<CategoryData> {
            override fun compare(categoryData1: CategoryData, categoryData2: CategoryData): Int {
                val order1 = categoryData1.order
                val order2 = categoryData2.order
                // Entries at -1 sort after all others; sortWith is stable, so they keep their
                // ALL order among themselves.
                if (order1 == -1) {
                    return if (order2 == -1) 0 else 1
                } else if (order2 == -1) {
                    return -1
                }
                // Non-negative orders sort ascending, so orders 3, -1, 1 end up as 1, 3, -1.
                return order1 - order2
            }
        }) }
    }

    /**
     * order が -1 でないカテゴリーを order の小さい順に 1 から振り直し、
     * order が -1 のカテゴリーをその後ろに並べる
     */
    @VisibleForTesting
    fun reassignOrder(list: List<CategoryOrder>): List<CategoryOrder> {
        val disabledOrder: List<CategoryOrder> = list.filter { categoryOrder ->
            categoryOrder.order == -1
        }

        // Remaining entries are sorted by order and renumbered from 1, so the gaps close: orders 4
        // and 9 become 1 and 2.
        val enabledOrder: List<CategoryOrder> = list.filter { categoryOrder ->
            categoryOrder.order != -1
        }.sortedBy { categoryOrder ->
            categoryOrder.order
        }.mapIndexed { i, categoryOrder ->
            CategoryOrder(categoryOrder.category, i + 1)
        }

        // Disabled entries keep their input sequence and their -1 value after the renumbered ones.
        return enabledOrder + disabledOrder
    }

    /**
     * カテゴリー一覧の順番を保存する
     * ただし引数は CategoryData のリストとする
     */
    fun saveOrder(context: Context, categoryList: List<CategoryData>?) {
        // A null list writes nothing. Because nothing is cleared, stored entries for ids missing
        // from the list keep their old values.
        if (categoryList == null) {
            return
        }
        val preferences = Preferences(context, SettingKeys.CATEGORY_ORDER)
        for (categoryData in categoryList) {
            // Every entry is written as given, with no renumbering, including fixed categories and
            // -1 values.
            preferences.putInt(categoryData.id, categoryData.order)
        }
    }

    /**
     * 引数でもらう Context を使ってデフォルトのカテゴリーの順を保存する
     */
    fun saveDefaultOrder(context: Context) {
        saveOrder(context, buildDefaultCategories())
    }

    /**
     * Category の順番 order が何番かを表すデータクラス
     * カテゴリーの並び順を計算するときに便利
     */
    @StabilityInferred(parameters = 1)
    data class CategoryOrder(
        val category: String, val order: Int
    )
}
