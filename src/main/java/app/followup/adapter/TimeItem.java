/*
 * Shows a Unix timestamp formatted as a short date and time. The time is supplied through setTime
 * after construction, not through the constructor. Binding formats whatever value is stored at
 * that moment.
 */
package app.followup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.tools.TimeUtil;

public class TimeItem implements AdapterItem<TimeItem.TimeViewHolder, Long> {

    /**
     * Null until setTime is called; getData returns it unchanged.
     */
    private Long time;

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_time;
    }

    @Override
    public void bindViewHolder(final TimeViewHolder holder, final int position) {
        // setTime must have been called with a non-null value first, because unboxing a null Long
        // here throws NullPointerException.
        TimeViewHolder.getTimeView(holder).setText(TimeUtil.formatUnixShortDateTime(time.longValue()));
    }

    /**
     * Padding is left as the layout defines it.
     */
    @Override
    public void applyPadding(final TimeViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        /** no-op **/
    }

    @Override
    public Long getData() {
        return time;
    }

    /**
     * Takes effect the next time the row is bound; an already bound view is not updated.
     */
    public void setTime(final Long time) {
        this.time = time;
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;

        static TextView getTimeView(final TimeViewHolder holder) {
            return holder.timeView;
        }

        public TimeViewHolder(final View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.timeTextView);
        }
    }
}
