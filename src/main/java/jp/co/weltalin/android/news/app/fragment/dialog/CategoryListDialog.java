/*
 * Shows a single-choice list of categories inside an AlertDialogFragment. Subclasses decide which
 * categories appear, how the list is prepared and what a choice does. showDialog builds a ListView
 * from getCategories, lets populateList prepare it, and hands it to the dialog with a key listener
 * and the caller's dismiss listener. Tapping a row passes its position to onItemSelected and then
 * closes the dialog.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;

/**
 * カテゴリーを表示するラジオボタンのリストのダイアログを管理するクラス
 *
 */
public abstract class CategoryListDialog {

    private Context context;
    private ListView listView;
    private AlertDialogFragment dialog;
    private AlertDialogFragment.DismissListener dismissListener = null;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        /**
         * 選択された項目に応じて処理
         */
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the tapped row's position in the adapter. The subclass handles it before the
            // dialog is dismissed.
            CategoryListDialog.this.onItemSelected(listView, arg2);
            dialog.dismiss();
        }
    };

    /**
     * キー操作やバック操作でダイアログを閉じるためのKeyListener実装
     */
    private final AlertDialogFragment.KeyListener keyListener = new AlertDialogFragment.KeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent msg) {
            // Every key event, whatever its code or action, closes the dialog. Returning false
            // still leaves the event to the dialog's own handling.
            dialog.dismiss();
            return false;
        }

        @Override
        public void onBackPressed(DialogInterface dialog) {
            // Reached through the back gesture callback on Android 13 and later, and simply closes
            // the dialog.
            dialog.dismiss();
        }
    };

    public CategoryListDialog(Context context, AlertDialogFragment.DismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
    }

    /**
     * Each call builds a new list and a new dialog fragment and replaces the stored one. The
     * fragment tag is the concrete subclass's simple name.
     */
    public void showDialog(FragmentManager fragmentManager) {
        dialog = AlertDialogFragment.createWithView(context.getResources().getString(R.string.portal_category_title),
                buildListView());
        dialog.setKeyListener(keyListener);
        dialog.setDismissListener(dismissListener);
        dialog.show(fragmentManager, getClass().getSimpleName());
    }

    private ListView buildListView() {
        List<CategoryData> categories = getCategories();
        listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(new CategoryAdapter(context, R.layout.category_item_view, categories));
        // Single-choice mode keeps at most one row checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDivider(null);
        listView.setSelector(R.drawable.drawable_simple_clicked);
        // Runs after the adapter is set, so the subclass can refer to rows by position.
        populateList(listView, categories);
        return listView;
    }

    protected Context getContext() {
        return this.context;
    }

    protected abstract List<CategoryData> getCategories();

    protected abstract void populateList(ListView listView, List<CategoryData> categories);

    protected abstract void onItemSelected(ListView listView, int position);

    /**
     * Null until showDialog has run.
     */
    protected DialogFragment getDialogFragment() {
        return dialog;
    }

    /**
     * ListViewで使用するarrayAdapterのラッパークラス
     */
    private static class CategoryAdapter extends ArrayAdapter<CategoryData> {

        private LayoutInflater inflater;
        private int layoutResId;

        public CategoryAdapter(Context context, int resource, List<CategoryData> list) {
            super(context, resource, list);
            layoutResId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses convertView when one is given, and sets only the row's text to the category name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            CategoryData category = getItem(position);
            CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.categoryCheckedTextView);
            checkedTextView.setText(category.getName());

            return convertView;
        }

    }

}
