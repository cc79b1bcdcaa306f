/*
 * Makes the NewsSwitchCell children of a layout act as a single-choice group. Each added cell is
 * tagged with its order among the cells and given a shared click listener. A click checks that
 * cell, unchecks the previous one and reports the clicked view's id to the listener. checkedIndex
 * tracks the checked cell and starts from whichever added cell was already checked.
 */
package jp.co.weltalin.android.news.app.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsLinearLayout;

public class NewsRadioGroupLayout extends NewsLinearLayout {

    public interface OnRadioCheckedListener {
        void onItemChecked(NewsRadioGroupLayout view, @IdRes int checkedId);
    }

    private final List<NewsSwitchCell> cells = new ArrayList<>();
    private int checkedIndex = -1;
    private OnRadioCheckedListener checkedChangeListener;

    public NewsRadioGroupLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof NewsSwitchCell) {
            NewsSwitchCell item = (NewsSwitchCell) child;
            // The index counts only switch cells, not other children, so it matches positions in
            // cells rather than child positions.
            int next = cells.size();
            item.setTag(R.id.tag_checkable_index, next);
            // If several cells arrive checked, the last one added sets checkedIndex, and the
            // earlier ones are left checked.
            if (item.isSwitchChecked()) {
                checkedIndex = next;
            }
            cells.add(item);
            item.setOnClickListener(cellClickListener);
        }
        super.addView(child, index, params);
    }

    public int getCheckIndex() {
        return checkedIndex;
    }

    @Override
    public void removeAllViews() {
        // Resets the index and the list too, so the next added cell is numbered 0 again.
        this.checkedIndex = -1;
        this.cells.clear();
        super.removeAllViews();
    }

    /**
     * Set setChecked
     *
     * @param index のindexをtrueに
     */
    public void setChecked(int index) {
        // Re-selecting the checked cell changes nothing. Otherwise the old cell is unchecked
        // first; for example, moving from 1 to 2 unchecks cell 1 and then checks cell 2.
        if (index == checkedIndex) {
            return;
        }
        if (checkedIndex != -1) {
            cells.get(checkedIndex).setChecked(false);
        }
        cells.get(index).setChecked(true);
        checkedIndex = index;
    }

    /**
     * セル選択時のリスナーセット
     *
     * @param listener 選択時のリスナー
     */
    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * リスナーから発火しないchangeListener.
     * クリックリスナーを定義して、タップ時にこのlayoutのisCheckedをtrueにする
     * ようにしている
     */
    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Reads the index written in addView. The listener still fires when the cell was
            // already checked, because only setChecked returns early.
            int index = (int) v.getTag(R.id.tag_checkable_index);
            setChecked(index);

            if (checkedChangeListener != null) {
                checkedChangeListener.onItemChecked(NewsRadioGroupLayout.this, v.getId());
            }
        }
    };

}
