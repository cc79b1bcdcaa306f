/*
 * Lists area suggestion strings, recycling rows through a SuggestViewHolder kept in each row's
 * tag. setSuggests replaces the whole list, which getCount, getItem and getView then read. The
 * list starts empty, and after a replacement it needs notifyDataSetChanged before the view
 * redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.data.AreaSuggestData;

public class AreaSuggestAdapter extends BaseAdapter {

    private List<AreaSuggestData> suggests = new ArrayList<>();

    private final LayoutInflater inflater;

    private class SuggestViewHolder {
        TextView suggestText;
    }

    public AreaSuggestAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // setSuggests accepts null, which is counted here as zero rows rather than failing.
        return suggests != null ? suggests.size() : 0;
    }

    @Override
    public AreaSuggestData getItem(int position) {
        return suggests != null ? suggests.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SuggestViewHolder holder;
        if (view == null) {
            // 再利用できるViewが無い場合はViewを生成する
            view = inflater.inflate(R.layout.list_item_suggest, parent, false);

            // ViewHolderを生成する
            holder = new SuggestViewHolder();
            holder.suggestText = view.findViewById(R.id.suggest_text);

            // ViewにViewHolderを設定する
            view.setTag(holder);
        } else {
            // ViewHolderを再利用する
            holder = (SuggestViewHolder) view.getTag();
        }

        // データを元に行の表示を設定する
        AreaSuggestData data = getItem(position);
        holder.suggestText.setText(data.getSuggest());
        return view;
    }

    public void setSuggests(List<AreaSuggestData> suggests) {
        this.suggests = suggests;
    }
}
