/*
 * Builds a horizontally scrolling row of category tabs, one for each stored category whose order
 * is not -1, and keeps the selected tab styled and centered. onCreateView inflates the row from
 * the stored list. Tab clicks, page-index updates from the activity-scoped view model and a
 * one-time layout pass all reach scrollToTab, which moves the selected style to the new tab and
 * records selectedIndex. Each tab's view ID equals its position in the container, and that is how
 * a view maps back to an index. onResume and the parent view model's refresh signal rebuild the
 * tabs when the stored categories change.
 */
package ui.main;

import app.context.ContextUtils;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.application.NewsApplication;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.category.model.Category;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.v2.app.home.HomeViewModel;
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel;

public class CategoryTabFragment extends Fragment {
    /**
     * Activity-scoped model shared by everything under the host activity. It receives tab
     * selections and long-press resets, and it supplies the theme color and page index.
     */
    @Nullable
    private HomeActivityViewModel sharedViewModel;
    /**
     * Scoped to the parent fragment. It supplies the refresh signal and decides whether the top
     * tab shows its badge.
     */
    @Nullable
    private HomeViewModel homeViewModel;
    /**
     * Colors and heights are loaded in onCreateView and read whenever tabs are built or restyled,
     * so they must be set before setCategories runs.
     */
    private int unselectedTextColor;
    private int selectedTextColor;
    private int selectedHeight;
    private int unselectedHeight;
    /**
     * Saved in onCreateView so that populateTabs can inflate tabs later, including on the rebuild
     * from onResume.
     */
    private LayoutInflater layoutInflater;
    private LinearLayout tabContainer;
    /**
     * List currently shown, which hasCategoryChanged compares against storage. It is emptied when
     * the view is destroyed and set to null in onDestroy.
     */
    private ArrayList<CategoryData> categories;
    private final TextView prefectureView;
    /**
     * Tab for the category whose ID is "top", if the list has one. Its badge visibility follows
     * homeViewModel.
     */
    private View topTabView;
    /**
     * Position of the selected tab in tabContainer, which is also that tab's view ID. Its starting
     * value comes from the "key_first_index" argument.
     */
    private int selectedIndex;
    private final View.OnClickListener tabClickListener;
    private final View.OnLongClickListener tabLongClickListener;
    /**
     * Runs after the first layout pass, once tab positions and widths exist, so the initial tab
     * can be centered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public CategoryTabFragment() {
        sharedViewModel = null;
        homeViewModel = null;
        unselectedTextColor = 0;
        selectedTextColor = 0;
        selectedHeight = 0;
        unselectedHeight = 0;
        layoutInflater = null;
        tabContainer = null;
        categories = null;
        prefectureView = null;
        topTabView = null;
        selectedIndex = 0;
        // Removes the style from the previous tab, styles the clicked one, centers it with
        // animation and reports its index to the activity model. The view ID serves as the index
        // because populateTabs set it to the tab's position.
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabStyle(tabContainer.getChildAt(selectedIndex), false);
                updateTabStyle(view, true);
                scrollToTab(view.getId(), true);
                int index = view.getId();
                if (sharedViewModel != null) {
                    sharedViewModel.selectIndex(index);
                }

                // scrollToTab already stores this value when its checks pass; this line keeps the
                // selection even if that call returned early.
                selectedIndex = view.getId();
            }
        };
        // A long press on any tab asks the activity model for a reset, and returning true consumes
        // the event so no click follows.
        tabLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (sharedViewModel != null) {
                    sharedViewModel.requestReset();
                }

                return true;
            }
        };
        // Jumps to the selected tab without animation, then unregisters so that later layout
        // passes do not scroll again.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToTab(selectedIndex, false);
                removeGlobalLayoutListener();
            }
        };
    }

    /**
     * Centers the tab at index and moves the selected style to it from the tab at selectedIndex.
     * It does nothing when the container or fragment view is missing, when index is outside 0 to
     * childCount-1, or when the previously selected child is absent.
     */
    private void scrollToTab(int index, boolean smooth) {
        if (tabContainer == null) {
            return;
        }
        if (index >= 0 && getView() != null && tabContainer.getChildCount() - 1 >= index) {
            View selectedChild = tabContainer.getChildAt(index);
            View previousChild = tabContainer.getChildAt(selectedIndex);
            HorizontalScrollView scrollView = getView().findViewById(R.id.tab_scroll_view);
            if (selectedChild != null && previousChild != null) {
                int childLeft = selectedChild.getLeft();
                int childWidth = selectedChild.getWidth();
                int scrollViewWidth = scrollView.getWidth();
                // Offset that puts the tab's center under the viewport's center. Example: left
                // 300, width 100 and viewport 400 give 300 + 50 - 200 = 150.
                int scrollOffset = childLeft + childWidth / 2 - scrollViewWidth / 2;
                if (smooth) {
                    scrollView.smoothScrollTo(scrollOffset, 0);
                } else {
                    scrollView.scrollTo(scrollOffset, 0);
                }

                // The old tab is restyled before the new one, so when index equals selectedIndex
                // the tab still ends up selected.
                updateTabStyle(previousChild, false);
                updateTabStyle(selectedChild, true);
                selectedIndex = index;
            }
        }
    }

    /**
     * Applies the selected or unselected height and text color to a tab; a null view is ignored.
     */
    private void updateTabStyle(View tabView, boolean selected) {
        if (tabView == null) {
            return;
        }
        TextView titleView = tabView.findViewById(R.id.tab_title);
        if (selected) {
            tabView.setSelected(true);
            // The height is changed on the existing layout params, so the requestLayout call below
            // is needed for it to take effect.
            tabView.getLayoutParams().height = selectedHeight;
            titleView.setTextColor(selectedTextColor);
            // Clears any text shadow on the selected title; the unselected branch leaves the
            // shadow unchanged.
            titleView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        } else {
            tabView.setSelected(false);
            tabView.getLayoutParams().height = unselectedHeight;
            titleView.setTextColor(unselectedTextColor);
        }

        tabView.requestLayout();
    }

    /**
     * Unregisters layoutListener from the scroll view's observer, the same observer it was added
     * to in onCreateView.
     */
    private void removeGlobalLayoutListener() {
        if (getView() != null && getView().getViewTreeObserver() != null) {
            View scrollView = getView().findViewById(R.id.tab_scroll_view);
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Walks the shown list and the stored list in step. It returns true as soon as storage runs
     * out or a pair differs in ID or order. For example, shown [a:0, b:1] against stored [a:0,
     * b:2] gives true at the second pair.
     */
    private boolean hasCategoryChanged() {
        // Needs an attached activity, which holds when this is called from onResume.
        Context context = getActivity().getApplicationContext();
        List<CategoryData> savedCategories = Category.INSTANCE.loadCategories(context);
        Iterator<CategoryData> nextCategory = savedCategories.iterator();
        boolean changed = false;

        for (CategoryData current : categories) {
            if (!nextCategory.hasNext()) {
                changed = true;
                break;
            }

            CategoryData saved = nextCategory.next();
            if (!current.getId().equals(saved.getId()) || current.getOrder() != saved.getOrder()) {
                changed = true;
                break;
            }
        }

        return changed;
    }

    /**
     * Replaces every tab with ones built from list and selects the tab at startIndex. The list
     * must be an ArrayList because of the cast below.
     */
    private void setCategories(List<CategoryData> list, int startIndex) {
        // Old tabs are removed first so that each new tab's ID matches its child position.
        tabContainer.removeAllViews();
        categories = (ArrayList<CategoryData>) list;
        selectedIndex = startIndex;
        populateTabs(list, startIndex);
    }

    /**
     * Inflates one tab per category and skips those with order -1. index counts only the tabs
     * added, so with orders [0, -1, 5] the third category becomes tab 1 with view ID 1.
     */
    private void populateTabs(List<CategoryData> categories, int selectedIndex) {
        int index = 0;

        for (CategoryData category : categories) {
            if (category.getOrder() == -1) {
                continue;
            }

            // The view is inflated against the container without being attached, so it gets the
            // container's layout params type, which the margin cast below relies on; addView
            // attaches it.
            View tabView = layoutInflater.inflate(R.layout.category_tab_item, tabContainer, false);
            if ("top".equals(category.getId())) {
                topTabView = tabView;
            }

            TextView titleView = tabView.findViewById(R.id.tab_title);
            titleView.setText(category.getName());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (tabView.getLayoutParams());

            // Only the tab at the selected position gets the selected state; a position past the
            // end leaves no tab selected.
            if (index == selectedIndex) {
                tabView.setSelected(true);
                layoutParams.height = selectedHeight;
                titleView.setTextColor(selectedTextColor);
            } else {
                layoutParams.height = unselectedHeight;
                titleView.setTextColor(unselectedTextColor);
            }

            // The click listener and scrollToTab read this ID back as the tab index.
            tabView.setId(index);
            tabView.setOnClickListener(tabClickListener);
            tabView.setOnLongClickListener(tabLongClickListener);
            tabContainer.addView(tabView);
            ++index;
        }
    }

    /**
     * Shows the tab name of the first configured news prefecture, or a fixed resource string when
     * none is set. It returns early when there is no prefecture view.
     */
    private void updatePrefectureName() {
        Context context = getActivity().getApplicationContext();
        AreaSettingData areaData = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE1);
        if (prefectureView == null) {
            return;
        }
        if (areaData != null) {
            prefectureView.setText(areaData.getPrefectureTabName());
        } else {
            prefectureView.setText(getActivity().getResources().getString(2131951779));
        }

    }

    /**
     * Receives theme colors from the activity model. In dark mode the emitted color is ignored in
     * favor of the fixed selected color. Only the field changes, so tabs already drawn keep their
     * color until they are next restyled.
     */
    private void applyTextColor(Context context, Integer color) {
        if (ContextUtils.isDarkModeEnabled()) {
            selectedTextColor = ContextCompat.getColor(context, R.color.category_tab_selected_text);
        } else {
            this.selectedTextColor = color;
        }
    }

    /**
     * Page-index updates from the activity model scroll to that tab with animation.
     */
    private void onScrollRequested(Integer index) {
        scrollToTab(index.intValue(), true);
    }

    /**
     * A true refresh signal rebuilds the tabs from storage and keeps the current selection. Any
     * value, including false or null, then updates the top tab's badge.
     */
    private void onCategoriesChanged(Boolean changed) {
        if (changed != null && changed.booleanValue()) {
            Context context = getActivity().getApplicationContext();
            List<CategoryData> savedCategories = Category.INSTANCE.loadCategories(context);
            setCategories(savedCategories, selectedIndex);
        }

        if (topTabView != null) {
            // The badge shows only while there are extra topics.
            topTabView.findViewById(R.id.tab_badge).setVisibility(homeViewModel.hasExtraTopics() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "key_first_index" sets the tab that starts out selected; it is 0 when absent.
        BaseBundle args = getArguments();
        if (args != null) {
            selectedIndex = args.getInt("key_first_index", 0);
        }

        // Both models are obtained here, before onCreateView registers observers only on the ones
        // that are non-null.
        sharedViewModel = (HomeActivityViewModel) ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel.class);
        // Scoped to the parent fragment, so this is the same instance the parent and its other
        // children get.
        homeViewModel = (HomeViewModel) ViewModelProviders.of(getParentFragment()).get(HomeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        Context applicationContext = getActivity().getApplicationContext();
        // Only the unselected color differs between dark and light mode.
        if (ContextUtils.isDarkModeEnabled()) {
            unselectedTextColor = ContextCompat.getColor(applicationContext, R.color.disaster_list_subtext_unread);
            selectedTextColor = ContextCompat.getColor(applicationContext, R.color.category_tab_selected_text);
        } else {
            unselectedTextColor = ContextCompat.getColor(applicationContext, R.color.category_tab_unselected_text);
            selectedTextColor = ContextCompat.getColor(applicationContext, R.color.category_tab_selected_text);
        }

        // Heights and colors must already be set when setCategories runs, because it reads them
        // while building tabs.
        selectedHeight = getResources().getDimensionPixelSize(R.dimen.category_tab_selected_height);
        unselectedHeight = getResources().getDimensionPixelSize(R.dimen.category_tab_unselected_height);
        View rootView = inflater.inflate(R.layout.fragment_category_tab, container, false);
        // The listener fires after the first layout pass, when tab widths are known for centering.
        rootView.findViewById(R.id.tab_scroll_view).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        tabContainer = rootView.findViewById(R.id.tab_container);
        setCategories(Category.INSTANCE.loadCategories(applicationContext), selectedIndex);
        final CategoryTabFragment fragment = this;
        if (sharedViewModel != null) {
            sharedViewModel.getThemeColor().observeNewValues(this, integerObserver -> applyTextColor(applicationContext, integerObserver));
            sharedViewModel.getPageIndex().observeNewValues(this, integerObserver -> fragment.onScrollRequested(integerObserver));
        }

        if (homeViewModel != null) {
            homeViewModel.getNeedsRefresh().observe(this, booleanObserver -> onCategoriesChanged(booleanObserver));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        categories = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tabs and empties the list; onCreateView rebuilds both if the view is created
        // again.
        tabContainer.removeAllViews();
        categories.clear();
    }

    /**
     * When stored categories differ from the shown ones, this rebuilds the tabs with the first tab
     * selected and asks the activity model to refresh. The prefecture label is updated on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasCategoryChanged()) {
            Context app = NewsApplication.getInstance();
            List<CategoryData> categories = Category.INSTANCE.loadCategories(app);
            setCategories(categories, 0);
            if (sharedViewModel != null) {
                sharedViewModel.requestRefresh();
            }
        }

        updatePrefectureName();
    }
}
