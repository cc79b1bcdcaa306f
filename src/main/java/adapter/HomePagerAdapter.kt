package adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import galvetra.GalveTra
import jp.co.weltalin.android.news.libs.category.data.CategoryData
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureFragment
import jp.co.weltalin.android.news.v2.app.top.BylineFragment
import jp.co.weltalin.android.news.v2.app.top.EconomyFragment
import jp.co.weltalin.android.news.v2.app.top.FlashFragment
import jp.co.weltalin.android.news.v2.app.top.SportsFragment
import jp.co.weltalin.android.news.v2.app.top.TopFragment
import jp.co.weltalin.android.news.v2.app.top.TopicsFragment

/**
 * The pages of the home screen, one per shown category, in the order of the categories. Only the
 * current page is resumed. While [commitEnabled] is false (the home screen is paused), the page
 * transactions are held back and committed on the next update after it is set again.
 */
class HomePagerAdapter(
    private val activity: FragmentActivity,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var categories: List<CategoryData> = emptyList()
    private val pages = SparseArray<GalveTra>()

    var commitEnabled: Boolean = true

    /** The pages that exist now (the current one and its neighbours). */
    val currentPageItems: List<GalveTra>
        get() = (0 until pages.size()).map { pages.valueAt(it) }

    fun setCategories(categories: List<CategoryData>) {
        this.categories = categories
    }

    /** The page of the category with this id; 0 when no shown category has it. */
    fun getPositionOf(categoryId: String): Int {
        return categories.indexOfFirst { it.id == categoryId }.coerceAtLeast(0)
    }

    fun getFragmentAt(position: Int): GalveTra? = pages.get(position)

    fun updatePages(viewPager: ViewPager?, categories: List<CategoryData>) {
        this.categories = categories
        notifyPagerChanged(viewPager)
    }

    /** Rebuilds the pages, keeping the pager on its current page where it still exists. */
    fun notifyPagerChanged(viewPager: ViewPager?) {
        notifyDataSetChanged()
        viewPager?.let {
            if (it.currentItem >= count) {
                it.setCurrentItem(0, false)
            }
        }
    }

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence? = categories[position].name

    override fun getItem(position: Int): Fragment {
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

    // Pages are rebuilt whenever the categories change, as a page's category cannot change.
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        if (item is GalveTra) {
            pages.put(position, item)
        }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)
        super.destroyItem(container, position, item)
    }

    override fun finishUpdate(container: ViewGroup) {
        if (commitEnabled) {
            super.finishUpdate(container)
        }
    }
}
