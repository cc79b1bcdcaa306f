/*
 * A ViewPager that routes its own page-change events to PageFragment hooks and to one optional
 * OnNewsPagerListener. It keeps the FragmentPagerAdapterBase passed to setAdapter. On each
 * selection it tells the nearby fragments which page was picked and which page was selected
 * before. Outside listeners cannot be set through setOnPageChangeListener. Jumps made through
 * setCurrentItem are posted to the handler and are dropped unless the adapter has commitEnabled
 * set.
 */
package jp.co.weltalin.android.news.app.view.pager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class NewsViewPager extends ViewPager {

    private OnNewsPagerListener newsPagerListener = null;
    private FragmentPagerAdapterBase adapter = null;
    private final Handler handler = new Handler();

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

    private void registerPageListener() {
        // Calls super because this class's own setOnPageChangeListener throws.
        super.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A nested ViewPager2 with user input turned off reports itself as not scrollable, so this
        // pager takes the drag instead of leaving it to the child.
        if (v instanceof ViewPager2) {
            if (!((ViewPager2) v).isUserInputEnabled()) {
                return false;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        // Position selected before the current one. It starts at 0 and is written into each nearby
        // page as lastSelectedPosition.
        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (newsPagerListener != null) {
                newsPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (adapter != null) {
                // Nearby pages are position-1 to position+1, so the previously selected page is
                // told it was deselected only while it is still adjacent. For example, a jump from
                // 0 to 5 leaves page 0 without onPageUnselected.
                List<PageFragment> list = adapter.getNearbyItems(position);
                PageFragment selectedPage = adapter.getFragmentAt(position);
                for (PageFragment iPage : list) {
                    if (iPage != selectedPage) {
                        iPage.onPageUnselected();
                    }
                    iPage.lastSelectedPosition = lastPosition;
                    iPage.selectedPosition = position;
                }
                // Null when the page is not yet instantiated or is being removed; in that case no
                // selection callback reaches it.
                if (selectedPage != null) {
                    selectedPage.onPageSelected(position);
                }
            }

            if (newsPagerListener != null) {
                newsPagerListener.onPageSelected(position);
            }
            lastPosition = position;
        }
    };

    public void setAdapter(FragmentPagerAdapterBase pagerAdapter) {
        adapter = pagerAdapter;
        // Keeps the typed adapter for getNearbyItems and for the commitEnabled check; getAdapter
        // returns this field.
        super.setAdapter(pagerAdapter);
    }

    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // ページ変更はHandler経由で遅延実行する
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when it is posted, so the call does
                // nothing if the adapter is missing or not committing at that moment.
                if (adapter == null) {
                    return;
                }
                if (!adapter.commitEnabled) {
                    return;
                }

                NewsViewPager.super.setCurrentItem(item, smoothScroll);
                if (!smoothScroll) {
                    // アニメーションなしの場合、子Viewのアルファを戻す
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        getChildAt(i).setAlpha(1.0f);
                    }
                }
            }
        });
    }

    public void setOnNewsPagerListener(OnNewsPagerListener listener) {
        this.newsPagerListener = listener;
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Always throws; page events reach callers only through setOnNewsPagerListener.
        throw new IllegalArgumentException("Error! Can`t use OnPageChangeListener.");
    }

    @Override
    public FragmentPagerAdapterBase getAdapter() {
        return adapter;
    }

    public interface OnNewsPagerListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
    }
}
