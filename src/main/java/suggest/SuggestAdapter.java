package suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.search.data.SuggestResponseData;

/**
 * Rows of the search suggestions. A tap on a row goes to the list's item click listener; the
 * button at a row's end hands its word to the {@link OnSuggestionSelectedListener}, to fill the
 * search box with it.
 */
public class SuggestAdapter extends BaseAdapter {

    public interface OnSuggestionSelectedListener {
        void onSuggestionSelected(String suggestion);
    }

    private final LayoutInflater inflater;
    private SuggestResponseData data;
    private OnSuggestionSelectedListener listener;

    public SuggestAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /** Sets the suggestions to show; null shows none. The view is not notified. */
    public void setData(SuggestResponseData data) {
        this.data = data;
    }

    public void setOnSuggestionSelectedListener(OnSuggestionSelectedListener listener) {
        this.listener = listener;
    }

    private List<String> suggests() {
        return data != null ? data.getSuggests() : null;
    }

    public String getSuggestion(int position) {
        return suggests().get(position);
    }

    @Override
    public int getCount() {
        List<String> suggests = suggests();
        return suggests != null ? suggests.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_search_suggest, parent, false);
        }
        final String suggestion = getSuggestion(position);
        ((TextView) view.findViewById(R.id.suggest_text)).setText(suggestion);
        view.findViewById(R.id.suggest_fill_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSuggestionSelected(suggestion);
            }
        });
        return view;
    }
}
