/*
 * Shows categories in a draggable grid where tapping a cell toggles whether that category is used,
 * in one of two modes read from the arguments: the app's own category settings or the widget's. In
 * normal mode the first loaded category is taken out of the list and shown as a fixed header; in
 * widget mode the widget's stored list is used and at least one category must stay checked.
 * onCreateView loads the list before onActivityCreated wraps it in the adapter. onPause renumbers
 * the checked categories in list order and saves them to the store the mode selects.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.ui.adapter.CategoryAdapter;
import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.drag.DragListView;
import jp.co.weltalin.android.news.config.CategoryDefaults;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.category.model.Category;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.ScreenName;

public class CategorySortFragment extends CloseOnUpFragment implements AdapterView.OnItemClickListener {

    /**
     * Mode for the app's category settings; also the default when no mode argument is given.
     */
    private static final int SORT_MODE_NORMAL = 1; // 設定画面
    /**
     * Package-visible so the widget settings screen can open this fragment in widget mode.
     */
    static final int SORT_MODE_WIDGET = 2; // ウィジェット設定

    private DragListView dragListView;
    private CategoryAdapter adapter;
    /**
     * First category in normal mode, kept out of the adapter list and put back in front when
     * saving; stays null in widget mode.
     */
    private CategoryData defaultCategory;

    private int sortMode = SORT_MODE_NORMAL;
    /**
     * Replaced in onCreateView by the loaded list; onActivityCreated runs after that, so the
     * adapter wraps the loaded categories rather than this empty list.
     */
    private ArrayList<CategoryData> categories = new ArrayList<>();

    /**
     * Grid column width in pixels: the text area width plus its margin on both sides.
     */
    private int getColumnWidth() {
        return getResources().getDimensionPixelSize(R.dimen.widget_config_category_grid_item_textarea_width)
                + getResources().getDimensionPixelSize(R.dimen.widget_config_category_grid_item_textarea_margin) * 2;
    }

    public static Bundle createArguments(final int mode) {
        final Bundle bundle = new Bundle();
        // The mode is stored under the class's simple name, the same key onCreate reads it back
        // with.
        bundle.putInt(CategorySortFragment.class.getSimpleName(), mode);
        return bundle;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press counts as handled once the screen is closed.
        closeScreen();
        return true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CategoryAdapter(getActivity(), categories);
        dragListView.setAdapter(adapter);
        dragListView.setUsableLongPress(false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sortMode = getArguments().getInt(CategorySortFragment.class.getSimpleName(), SORT_MODE_NORMAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The title uses the category settings text in normal mode and the widget settings
            // text in any other mode.
            getActivity().setTitle(sortMode == SORT_MODE_NORMAL ? R.string.category_config_title_normal
                                                                : R.string.widget_config_title_normal);
        }

        dragListView = new DragListView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dragListView.setLayoutParams(params);
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.list_padding_horizontal);
        dragListView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        dragListView.setClipToPadding(false);
        dragListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        dragListView.setDivider(getResources().getDrawable(R.drawable.border_b));
        dragListView.setHeaderDividersEnabled(true);
        dragListView.setFooterDividersEnabled(false);
        dragListView.setOnItemClickListener(this);
        dragListView.setSelector(R.drawable.bg_listitem_no_selected);
        dragListView.setGridLayout(getColumnWidth(), 5);

        // Any mode other than normal loads the widget's own sorted categories.
        if (sortMode != SORT_MODE_NORMAL) {
            categories = WidgetSettings.getSortedCategories(getContext());
            for (CategoryData category : categories) {
                // The category whose name equals the "latest" string has its description blanked;
                // only the first match is changed.
                if (category.getName().equals(getContext().getResources().getString(R.string.str_latest))) {
                    category.setDescription("");
                    break;
                }
            }
        } else {
            categories = (ArrayList<CategoryData>) Category.INSTANCE.loadCategories(getContext());
            // Relies on the loaded list being non-empty; index 0 becomes defaultCategory.
            defaultCategory = categories.get(0);

            // 先頭にあるトップヘッドラインは非表示にし先頭に固定配置
            categories.remove(0);

            // グリッド表示用
            View view = inflater.inflate(R.layout.category_grid_item, dragListView, false);
            ((TextView) view.findViewById(R.id.category_title)).setText(defaultCategory.getName());
            ((TextView) view.findViewById(R.id.category_description)).setText(defaultCategory.getDescription());
            view.setClickable(true);
            // Added as not selectable, so the header is never passed to onItemClick as an item.
            dragListView.addHeaderView(view, null, false);
        }

        return dragListView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions include header rows: in normal mode there is one header, so position 3 maps to
        // index 2; in widget mode there is none and the two are equal.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        CategoryData c = adapter.getCategory(index);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.category_check);
        if (checkBox.isChecked()) {
            if (sortMode == CategorySortFragment.SORT_MODE_WIDGET) {
                // Counts checked categories across the whole list; below 2 the tapped one is the
                // last checked, so unchecking is refused and the toast is shown.
                int count = 0;
                for (CategoryData category : categories) {
                    if (category.getOrder() != CategoryDefaults.UNORDERED) {
                        count++;
                    }
                }
                if (count < 2) {
                    Toast.makeText(getActivity(), R.string.toast_widget_setting, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            c.setOrder(CategoryDefaults.UNORDERED);
            checkBox.setChecked(false);
        } else {
            // Checking stores the current index as a provisional order; onPause replaces it with
            // the final number.
            c.setOrder(index);
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        boolean save = false;
        // Rebuilds the full list to save: the fixed first category, then every adapter category in
        // its current order, checked or not.
        ArrayList<CategoryData> result = new ArrayList<>();
        if (defaultCategory != null) {
            result.add(defaultCategory);
            save = true;
        }

        for (CategoryData category : adapter.getCategories()) {
            if (category.getOrder() != CategoryDefaults.UNORDERED) {
                // Checked categories get their one-based slot in result; unchecked ones still take
                // a slot. In widget mode, [A checked, B unchecked, C checked] gives A 1 and C 3;
                // in normal mode defaultCategory fills slot 0, so A would get 2.
                category.setOrder(result.size() + 1);
                save = true;
            }
            result.add(category);
        }

        // Nothing is written only in widget mode with no checked category.
        if (save) {
            if (sortMode == CategorySortFragment.SORT_MODE_WIDGET) {
                WidgetSettings.saveCategoryOrder(getActivity(), result);
                // In widget mode the widget service is also asked to refresh after saving.
                WidgetJobIntentService.Companion.requestUpdate();
            } else {
                Category.INSTANCE.saveOrder(getActivity(), result);
            }
        }
    }

    /**
     * ページビュー送信
     */
    @Override
    public void onResume(){
        super.onResume();
        // The library is initialised before the page view is built and sent.
        AppUtil.initLibrary(getActivity());
        PageView pageView = new PageView(ScreenName.SETTING_DISPLAY_CATEGORY_SORT, "2080281589", "", "");
        DefaultPageViewSender pageViewSender = new DefaultPageViewSender();
        pageViewSender.send(pageView);
    }
}
