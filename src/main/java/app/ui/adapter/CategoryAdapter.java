/*
 * Renders categories in a draggable list, each row showing a name, an optional description and a
 * checkbox for whether the category is selected. Row data comes from the DraggableListAdapter base
 * through getItemAt. Positions therefore follow the order after any drag, and getCategory and
 * getCategories read back that order. Rows are recycled with a CategoryViewHolder stored under a
 * keyed tag, whose private fields are reached only through its static accessors.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.drag.DraggableListAdapter;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;

public class CategoryAdapter extends DraggableListAdapter<CategoryData> {

    private LayoutInflater inflater = null;

    /**
     * Caches the three child views of a row so findViewById runs once per inflated row rather than
     * on each bind.
     */
    private static class CategoryViewHolder {
        private TextView nameText;
        private TextView descriptionText;
        private CheckBox checkBox;

        static TextView getNameText(CategoryViewHolder viewHolder) {
            return viewHolder.nameText;
        }

        static CheckBox getCheckBox(CategoryViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        static TextView getDescriptionText(CategoryViewHolder viewHolder) {
            return viewHolder.descriptionText;
        }

        static void setNameText(CategoryViewHolder viewHolder, TextView nameText) {
            viewHolder.nameText = nameText;
        }

        static void setCheckBox(CategoryViewHolder viewHolder, CheckBox checkBox) {
            viewHolder.checkBox = checkBox;
        }

        static void setDescriptionText(CategoryViewHolder viewHolder, TextView descriptionText) {
            viewHolder.descriptionText = descriptionText;
        }
    }

    public CategoryAdapter(Context context, ArrayList<CategoryData> categories) {
        super(categories);

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup parent) {
        CategoryViewHolder holder;

        if (view == null) {
            // 再利用できるViewが無い場合はViewを生成する
            view = inflater.inflate(R.layout.list_item_category, parent, false);

            // ViewHolderを生成する
            holder = new CategoryViewHolder();
            // The holder is later stored with setTag under the key R.id.view_holder, which leaves
            // the view's plain tag free for other uses.
            CategoryViewHolder.setNameText(holder, view.findViewById(R.id.nameText));
            CategoryViewHolder.setDescriptionText(holder, view.findViewById(R.id.descriptionText));
            CategoryViewHolder.setCheckBox(holder, view.findViewById(R.id.category_check));

            // ViewにViewHolderを設定する
            view.setTag(R.id.view_holder, holder);
        } else {
            // ViewHolderを再利用する
            holder = (CategoryViewHolder) view.getTag(R.id.view_holder);
        }

        // データを元に行の表示を設定する
        CategoryData data = getItemAt(position);
        CategoryViewHolder.getNameText(holder).setText(data.getName());
        CategoryViewHolder.getDescriptionText(holder).setText(data.getDescription());
        // Both branches are needed because rows are recycled: a row hidden for an empty
        // description must be made visible again when rebound to a category that has one.
        if(CategoryViewHolder.getDescriptionText(holder).getText().toString().isEmpty()) {
            // 説明文がなければ説明文のビューを非表示にする
            CategoryViewHolder.getDescriptionText(holder).setVisibility(View.GONE);
        } else {
            // 説明文があれば説明文のビューを表示する
            CategoryViewHolder.getDescriptionText(holder).setVisibility(View.VISIBLE);
        }
        // The box is checked for any order other than -1; for example order 0 or 3 is checked and
        // order -1 is unchecked.
        CategoryViewHolder.getCheckBox(holder).setChecked(data.getOrder() != -1);

        return view;
    }

    /**
     * The category in row position, in the current (possibly dragged) order.
     */
    public CategoryData getCategory(int position) {
        return getItemAt(position);
    }

    /**
     * All categories in the current (possibly dragged) order, as a new list.
     */
    public ArrayList<CategoryData> getCategories() {
        // Built fresh on each call, so adding or removing entries here leaves the adapter
        // untouched, though the CategoryData objects themselves are shared.
        ArrayList<CategoryData> categories = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            categories.add(getItemAt(i));
        }
        return categories;
    }
}
