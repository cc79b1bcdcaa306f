/*
 * Base page fragment that wraps a content view supplied by a subclass together with an error
 * container, and switches between the two. onCreateView inflates the wrapper, inserts the content
 * view as its first child and keeps both views in fields. updateErrorState then either hides the
 * content and shows or updates a RetryErrorFragment in the container, or shows the content and
 * removes that fragment. Registered scroll listeners hear of the first resume and of page
 * selection and are dropped when the view is destroyed. scrollToTop picks a scrolling approach by
 * the concrete type that getScrollView returns.
 */
package galvetra;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.RetryErrorFragment;
import jp.co.weltalin.android.news.app.view.pager.PageFragment;
import jp.co.weltalin.android.news.v2.domain.Error;

public abstract class GalveTra extends PageFragment implements RetryErrorFragment.RetryListener {
    private View contentView;
    private View errorContainer;
    private final Handler handler = new Handler();
    /**
     * Copy-on-write, so a callback may add or remove listeners during an iteration without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ScrollListener> listeners = new CopyOnWriteArrayList<>();

    public interface ScrollListener {
        void onLoadingChanged(boolean z);

        void onScrolled(int position);
    }

    @Nullable
    public abstract View getScrollView();

    public abstract void onLoadingChanged(boolean z);

    private void showContent() {
        // contentView and errorContainer exist only after onCreateView, so the view and the
        // attachment are both checked before either is touched.
        if (getView() != null && !isDetached()) {
            this.contentView.setVisibility(View.VISIBLE);
            this.errorContainer.setVisibility(View.GONE);
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
            Fragment findFragmentById = getChildFragmentManager().findFragmentById(R.id.error_container);
            if (findFragmentById instanceof RetryErrorFragment) {
                beginTransaction.remove(findFragmentById);
            }
            // A state-loss commit avoids an IllegalStateException when this runs after the host
            // has saved its state, though the change may then be lost on restore.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    private void scrollListToTop(ListView listView) {
        // A zero-distance smooth scroll stops any fling in progress, so leftover momentum does not
        // undo the jump to item 0.
        listView.smoothScrollBy(0, 0);
        listView.setSelection(0);
    }

    private void scrollViewToTop(ScrollView scrollView) {
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollBy(0, 0);
    }

    private void scrollRecyclerToTop(RecyclerView recyclerView) {
        // The RecyclerView jumps to position 0 without animation.
        recyclerView.scrollToPosition(0);
    }

    private void showError() {
        if (getView() != null && !isDetached()) {
            this.contentView.setVisibility(View.GONE);
            this.errorContainer.setVisibility(View.VISIBLE);
            Fragment findFragmentById = getChildFragmentManager().findFragmentById(R.id.error_container);
            Error networkError = Error.networkError();
            // Falls back to Error.DEFAULT when no network error object is available.
            if (networkError == null) {
                networkError = Error.DEFAULT;
            }
            // An existing error fragment is updated in place, so a second one is never stacked in
            // the container.
            if (findFragmentById instanceof RetryErrorFragment) {
                ((RetryErrorFragment) findFragmentById).setError(networkError);
                return;
            }
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
            beginTransaction.add(R.id.error_container, RetryErrorFragment.newInstance(networkError), "errorFragment");
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected final void onResumeFirstTime(boolean firstTime) {
        Iterator<ScrollListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            // Passes the first-resume flag on unchanged as the loading state.
            it.next().onLoadingChanged(firstTime);
        }
    }

    @Override
    protected final void onPageSelected(int position) {
        super.onPageSelected(position);
        Iterator<ScrollListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onScrolled(position);
        }
    }

    protected final void updateErrorState(boolean hasError) {
        if (hasError) {
            showError();
        } else {
            showContent();
        }
    }

    public boolean isErrorShown() {
        boolean shown = false;
        if (getActivity() == null) {
            return false;
        }
        // Any fragment in the container counts. showContent removes the RetryErrorFragment, so
        // this result matches updateErrorState as long as nothing else is placed there.
        if (getChildFragmentManager().findFragmentById(R.id.error_container) != null) {
            shown = true;
        }
        return shown;
    }

    public void onRetry() {
    }

    public void scrollToTop() {
        View scrollView = getScrollView();
        if (scrollView instanceof ListView) {
            scrollListToTop((ListView) scrollView);
        } else if (scrollView instanceof ScrollView) {
            scrollViewToTop((ScrollView) scrollView);
        } else if (scrollView instanceof RecyclerView) {
            scrollRecyclerToTop((RecyclerView) scrollView);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.common_content_error_container, viewGroup, false);
        this.contentView = createContentView(layoutInflater, viewGroup2, bundle);
        this.errorContainer = viewGroup2.findViewById(R.id.error_container);
        // Index 0 puts the content ahead of the error container in child order.
        viewGroup2.addView(this.contentView, 0);
        return viewGroup2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are dropped together with the view, so they are not called back for a view
        // that no longer exists.
        this.listeners.clear();
    }

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

}
