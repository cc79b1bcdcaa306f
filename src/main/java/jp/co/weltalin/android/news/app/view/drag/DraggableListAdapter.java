package jp.co.weltalin.android.news.app.view.drag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of a {@link DragListView}: it holds the rows in a list that the view reorders when a
 * dragged row is dropped. Subclasses build each row in {@link #getItemView}.
 */
public abstract class DraggableListAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items;

    public DraggableListAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public abstract View getItemView(int position, View view, ViewGroup parent);

    public T getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Moves the row at from to to; the rows between them shift by one.
     */
    public void move(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemView(position, view, parent);
    }
}
