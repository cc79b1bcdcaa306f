/*
 * Supplies ViewPager pages as PageFragment instances made by the subclass's createItem, and
 * gathers the adds and removes of one pager update into a single FragmentTransaction. finishUpdate
 * commits that transaction only while commitEnabled is true. A SparseArray keyed by page index
 * tracks live fragments, so getFragmentAt and getNearbyItems can find the current page and its two
 * neighbours. Because getItemPosition always answers POSITION_NONE, every pager change recreates
 * all pages. notifyPagerChanged records the pager's current item, so the recreated fragment at
 * that index receives the deferred initial callback.
 */
package jp.co.weltalin.android.news.app.view.pager;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.libs.tools.RennoZo;

public abstract class FragmentPagerAdapterBase extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    /**
     * Gates finishUpdate: while false, added and removed fragments pile up in currentTransaction
     * and nothing is committed. NewsViewPager also ignores setCurrentItem until it is true.
     */
    public boolean commitEnabled = false;

    /**
     * Live fragments by page index. destroyItem stores null rather than deleting the key, so a
     * lookup of a destroyed page returns null.
     */
    private final SparseArray<PageFragment> fragments = new SparseArray<>();

    private Fragment currentPrimaryItem = null;
    private boolean dataSetChanged = false;
    /**
     * Together with pendingPosition, marks the one page that instantiateItem flags for
     * onDeferredCreate. The flag is cleared on the first match, so only one fragment per reset
     * receives it.
     */
    private boolean needsInitialSelect = false;
    private int pendingPosition = 0;
    private int currentPosition = 0;

    private final Handler handler = new Handler();

    protected abstract PageFragment createItem(int position);

    public FragmentPagerAdapterBase(FragmentManager fm) {
        fragmentManager = fm;
        needsInitialSelect = true;
        pendingPosition = 0;
    }

    public List<? extends PageFragment> getCurrentPageItems() {
        return getNearbyItems(currentPosition);
    }

    public PageFragment getFragmentAt(int position) {
        PageFragment fragment = fragments.get(position);
        // disposing中のフラグメントはnullを返す
        if (fragment == null || fragment.isRemoving()) {
            return null;
        }
        return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int count = getCount();
        // Out-of-range positions return null without starting a transaction, and so does a null
        // from createItem.
        if (position < 0 || position >= count) {
            return null;
        }

        PageFragment item = createItem(position);

        if (item == null) {
            return null;
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // New pages start hidden from menus and from the user; setPrimaryItem turns these on for
        // the page the pager settles on.
        item.setMenuVisibility(false);
        item.setUserVisibleHint(false);
        item.selectedPosition = currentPosition;
        item.pageIndex = position;
        // Must come after the pageIndex assignment so the Bundle given to the fragment carries
        // this index under PAGE_ARG.
        item.applyPendingArguments();

        if (needsInitialSelect && pendingPosition == position) {
            item.setPendingInitialCallback(true);
            needsInitialSelect = false;
        }
        fragments.put(position, item);
        currentTransaction.add(container.getId(), item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment) o).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof PageFragment)) {
            return;
        }
        final PageFragment fragment = (PageFragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        fragments.put(position, null);
        // The removal joins the same pending transaction as any adds and is committed only in
        // finishUpdate.
        currentTransaction.remove(fragment);
    }

    List<PageFragment> getNearbyItems(int pageIndex) {
        ArrayList<PageFragment> result = new ArrayList<>();
        // Checks pageIndex-1 through pageIndex+1. For example, page 0 checks -1, 0 and 1; -1 has
        // no entry, so at most three fragments come back.
        for (int i = pageIndex - 1; i <= pageIndex + 1; i++) {
            PageFragment page = getFragmentAt(i);
            if (page != null) {
                result.add(page);
            }
        }
        return result;
    }

    @Override
    @Deprecated
    public final void notifyDataSetChanged() {
        // Always throws, so callers must go through notifyPagerChanged, which records the pending
        // selection before the base notify.
        throw new RuntimeException("Error! Do not use the notifyDataSetChanged(). Please use notifyDataSetChanged(ViewPager)");
    }

    public void notifyPagerChanged(ViewPager container) {
        // A destroyed FragmentManager cannot start transactions, so the change is dropped with a
        // warning and no flags are set.
        if (fragmentManager.isDestroyed()) {
            RennoZo.warn(this.getClass().getSimpleName(), "notifyDataSetChanged was interrupted. Activity has been destroyed");
            return;
        }
        dataSetChanged = true;
        needsInitialSelect = true;
        pendingPosition = container.getCurrentItem();

        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        PageFragment fragment = (PageFragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (dataSetChanged) {
            int count = getCount();
            // The saved position may exceed a smaller page count. For example, pendingPosition 5
            // with 3 pages falls back to 0.
            pendingPosition = pendingPosition < count ? pendingPosition : 0;
            dataSetChanged = false;
        }
        // Snapshot of the pager's item, used as selectedPosition for the fragments instantiated
        // during this update.
        currentPosition = ((ViewPager) container).getCurrentItem();

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            if (commitEnabled) {
                // Committing with state loss allowed avoids an exception after state is saved.
                // executePendingTransactions then runs the commit at once rather than on a later
                // pass.
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }
    }

    @SuppressWarnings("unused")
    public void runAfterClear(@NonNull final Runnable action) {
        // Only one clear request is queued at a time: while a what-1 message is pending, further
        // calls are ignored and their actions never run. The posted task empties the fragment map
        // and then runs the action on a later looper pass.
        if (!handler.hasMessages(1)) {
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            Message message = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    fragments.clear();
                    action.run();
                }
            });
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on each
        // notify, so the pendingPosition logic applies afresh.
        return POSITION_NONE;
    }

}
