package adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import galvetra.GalveTra
import jp.co.weltalin.android.news.app.view.pager.FragmentPagerAdapterBase
import jp.co.weltalin.android.news.app.view.pager.PageFragment
import jp.co.weltalin.android.news.libs.category.data.CategoryData
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureFragment
import jp.co.weltalin.android.news.v2.app.top.BylineFragment
import jp.co.weltalin.android.news.v2.app.top.EconomyFragment
import jp.co.weltalin.android.news.v2.app.top.FlashFragment
import jp.co.weltalin.android.news.v2.app.top.SportsFragment
import jp.co.weltalin.android.news.v2.app.top.TopFragment
import jp.co.weltalin.android.news.v2.app.top.TopicsFragment

/**
 * The pages of the home screen, one per shown category, in the order of the categories. The
 * categories with a screen of their own get it; every other category gets a topics list.
 */
class HomePagerAdapter(
    private val activity: FragmentActivity,
    fragmentManager: FragmentManager
) : FragmentPagerAdapterBase(fragmentManager) {

    private var categories: List<CategoryData> = emptyList()

    fun setCategories(categories: List<CategoryData>) {
        this.categories = categories
    }

    /** The page of the category with this id; 0 when no shown category has it. */
    fun getPositionOf(categoryId: String): Int {
        return categories.indexOfFirst { it.id == categoryId }.coerceAtLeast(0)
    }

    fun updatePages(viewPager: ViewPager?, categories: List<CategoryData>) {
        this.categories = categories
        notifyPagerChanged(viewPager)
    }

    /** Without a pager (the view is gone) there is nothing to rebuild. */
    override fun notifyPagerChanged(container: ViewPager?) {
        container?.let { super.notifyPagerChanged(it) }
    }

    override fun getCurrentPageItems(): List<GalveTra> = super.getCurrentPageItems().filterIsInstance<GalveTra>()

    override fun getFragmentAt(position: Int): GalveTra? = super.getFragmentAt(position) as? GalveTra

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence? = categories[position].name

    override fun createItem(position: Int): PageFragment {
        return when (val id = categories[position].id) {
            "top" -> TopFragment()
            "flash" -> FlashFragment()
            "byline" -> BylineFragment()
            "economy" -> EconomyFragment()
            "sports" -> SportsFragment()
            "prefecture" -> PrefectureFragment.createInstance(activity)
            else -> TopicsFragment.newInstance(id)
        }
    }
}
