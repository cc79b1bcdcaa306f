/*
 * A Fragment base for pager pages that knows its own page index and the pager's selection, and
 * turns adapter and pager events into override hooks. The adapter sets pageIndex and
 * selectedPosition directly and calls applyPendingArguments. That call writes the index into the
 * arguments Bundle so onCreate can read it back after recreation. onResume is final and drives
 * onResumeVisible and onResumeFirstTime with a flag that is true only on the first resume after
 * onCreate.
 */
package jp.co.weltalin.android.news.app.view.pager;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class PageFragment extends Fragment {

    protected static final String PAGE_ARG = PageFragment.class.getSimpleName() + "_page";

    /**
     * -1 means no index is known; in that case applyPendingArguments stores no index, and onCreate
     * falls back to -1 when none is found.
     */
    int pageIndex = -1;
    int lastSelectedPosition = -1;
    int selectedPosition = -1;

    private boolean pendingInitialCallback = false;
    private boolean isFirstResume = true;
    private Bundle pendingArguments = null;

    protected void setViewVisible(boolean visible) {
        if (getView() == null) {
            return;
        }
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isSelected() {
        // Compares the selection that the adapter or pager last wrote with this page's index.
        return selectedPosition == pageIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pageIndex = getArguments().getInt(PAGE_ARG, -1);
        }
        isFirstResume = true;
    }

    @CallSuper
    protected void onPageSelected(int position) {
        onPageChanged(position);
    }

    protected void onPageUnselected() {
        onPageDeselected();
    }

    public void onPageChanged(int currentPosition) {
        // override me
    }

    public void onPageDeselected() {
        // override me
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only on the fragment the adapter created at its pending position, and cleared after
        // use so onDeferredCreate runs once.
        if (pendingInitialCallback) {
            onDeferredCreate();
            pendingInitialCallback = false;
        }
    }

    public void onDeferredCreate() {
        // override me
    }

    @Override
    @Deprecated
    public final void onResume() {
        // Both hooks see the flag before it is cleared, and super.onResume runs after them.
        onResumeVisible(isFirstResume);
        onResumeFirstTime(isFirstResume);
        isFirstResume = false;
        super.onResume();
    }

    public void onResumeVisible(boolean firstTime) {
        // override me
    }

    protected void onResumeFirstTime(boolean firstTime) {
        // override me
    }

    @Override
    public void setArguments(Bundle args) {
        // Kept so applyPendingArguments can add the page index to the caller's Bundle instead of
        // to an empty one.
        pendingArguments = args;
        super.setArguments(args);
    }

    void applyPendingArguments() {
        Bundle bundle = pendingArguments != null ? pendingArguments : new Bundle();
        if (pageIndex != -1) {
            bundle.putInt(PAGE_ARG, pageIndex);
        }
        // Calls super so the Bundle is not captured again as pendingArguments.
        super.setArguments(bundle);
        pendingArguments = null;
    }

    void setPendingInitialCallback(boolean isPending) {
        pendingInitialCallback = isPending;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.setClickable(true); // Do not trough to pager.
    }
}
