/*
 * Shows the entries of one AreaCodeData as a list of names, one inflated row per entry. Until data
 * is set the adapter reports zero rows. setAreaCode swaps the data without notifying, so the list
 * redraws only after the caller calls notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeData;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeEntryData;

public class AreaCodeAdapter extends BaseAdapter {

    private AreaCodeData areaCode;

    private final LayoutInflater inflater;

    public AreaCodeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return areaCode != null ? areaCode.getEntry().size() : 0;
    }

    @Override
    public AreaCodeEntryData getItem(int position) {
        return areaCode != null ? areaCode.getEntry().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // 再利用できるViewが無い場合はViewを生成する
            view = inflater.inflate(R.layout.list_item_area, parent, false);
        }

        // データを元に行の表示を設定する
        TextView areaText = view.findViewById(R.id.area_code_text);
        // Each row's View is tagged with its AreaCodeEntryData, so a click handler can read the
        // entry straight from the clicked View.
        areaText.setText(areaCode.getEntry().get(position).getName());
        view.setTag(areaCode.getEntry().get(position));
        return view;
    }

    public AreaCodeData getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(AreaCodeData areaCode) {
        this.areaCode = areaCode;
    }

}
