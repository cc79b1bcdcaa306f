/*
 * Lists the categories the widget can show and checks the one saved in the widget settings. On
 * selection it saves that category, asks the widget service to refresh, and reports the choice
 * with result code 1 to a SettingWidgetFragment parent. CategoryListDialog drives category
 * loading, list filling and selection handling through the three overridden hooks.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import jp.co.weltalin.android.news.app.fragment.setting.SettingWidgetFragment;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticleService;

/**
 * ウィジットに設定可能なカテゴリリストをリスト表示するダイアログ
 *
 */
public class WidgetCategoryDialog extends CategoryListDialog {

    public WidgetCategoryDialog(Context context, AlertDialogFragment.DismissListener dismissListener) {
        super(context, dismissListener);
    }

    @Override
    protected List<CategoryData> getCategories() {
        return WidgetSettings.getAllCategories(getContext());
    }

    @Override
    protected void populateList(ListView listView, List<CategoryData> categories) {
        CategoryData selectedItem = WidgetSettings.loadSettings(getContext()).getCategory();
        // Item 0 is checked first so a row is checked even when nothing is saved or no category id
        // matches the saved one.
        listView.setItemChecked(0, true);

        //選択済みの項目にチェックを入れる
        if(selectedItem != null) {
            for(int i=0; i<categories.size(); i++) {
                if(categories.get(i).getId().equals(selectedItem.getId())) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    @Override
    protected void onItemSelected(ListView listView, int itemIndex) {
        listView.setItemChecked(itemIndex, true);

        // The cast assumes the adapter holds the CategoryData items returned by getCategories.
        CategoryData category = (CategoryData) (listView.getAdapter().getItem(itemIndex));

        WidgetArticleService articleService = new WidgetArticleService();
        articleService.saveCategory(category.getId());

        WidgetJobIntentService.Companion.requestUpdate();

        //結果をFragmentに通知
        Fragment fragment = getDialogFragment().getParentFragment();
        // Only a SettingWidgetFragment parent is told of the result; other parents get no
        // callback.
        if(fragment instanceof SettingWidgetFragment) {
            ((SettingWidgetFragment) fragment).onFragmentResult(1, category);
        }
    }
}
