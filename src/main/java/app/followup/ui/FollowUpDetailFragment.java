/*
 * Shows the article list for one follow-up item and switches a ViewAnimator between three
 * children. onCreateView shows child 1. onActivityCreated reads the arguments, marks the item
 * read, builds the adapter and client, and starts a fetch. The client answers through onSuccess,
 * which shows the list in child 0, or onError, which shows the RetryErrorFragment in child 2. A
 * refresh from the menu or a retry from the error fragment goes back to child 1 and fetches the
 * same id again. A page view is sent after a non-empty load and on each resume while non-empty
 * data is held.
 */
package app.followup.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.RetryErrorFragment;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailResponseData;
import jp.co.weltalin.android.news.libs.followup.model.FollowUpDetailClient;
import jp.co.weltalin.android.news.libs.read.model.ReadFollowUpList;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import app.followup.detail.FollowUpDetailAdapter;

public class FollowUpDetailFragment extends Fragment implements api.ResultCallback<FollowUpDetailResponseData>, RetryErrorFragment.RetryListener, FollowUpDetailAdapter.ArticleClickListener {
    private String detailId;
    private FollowUpDetailAdapter adapter;
    @Nullable
    private FollowUpDetailResponseData responseData;
    private RecyclerView recyclerView;
    private MenuItem refreshMenuItem;
    private ViewAnimator animator;
    private FollowUpDetailClient client;
    /**
     * The error view as a child fragment, reused from the child fragment manager after recreation.
     */
    private RetryErrorFragment stateFragment;
    private PageViewService tracker = new DefaultPageViewSender();

    /**
     * Stores the id and both timestamps as arguments, which onActivityCreated reads back.
     */
    public static FollowUpDetailFragment newInstance(String detailId, long lastAccessTime, long updateTime) {
        FollowUpDetailFragment detailFragment = new FollowUpDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_detail_id", detailId);
        bundle.putLong("key_last_access_time", lastAccessTime);
        bundle.putLong("key_update_time", updateTime);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    private void sendScreenView() {
        AppUtil.initLibrary(getContext());
        // Only reached after a load with at least one item, or on resume with such data, so empty
        // or failed loads send no page view.
        PageView pageView = new PageView(ScreenName.DETAIL_FOLLOW_UP, "2080440846", "", "");
        this.tracker.send(pageView);
    }

    @Override // api.ResultCallback
    public void onSuccess(FollowUpDetailResponseData response) {
        // The refresh item becomes visible on every successful response, including one that then
        // shows not-found, and before the detach check.
        MenuItem menuItem = this.refreshMenuItem;
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        if (getActivity() != null) {
            getActivity().setTitle(response.getName());
        }
        if (isDetached()) {
            return;
        }
        this.responseData = response;
        // Example: an empty current list and an empty previous list clear responseData, so
        // onResume sends nothing, and NOT_FOUND shows in child 2; one item in either list shows
        // the list.
        if (response.getDataList().size() <= 0 && response.getPreviousDataList().size() <= 0) {
            this.responseData = null;
            this.stateFragment.setError(jp.co.weltalin.android.news.v2.domain.Error.NOT_FOUND);
            this.animator.setDisplayedChild(2);
            return;
        }
        this.adapter.setResponse(response);
        this.adapter.notifyDataSetChanged();
        // Scrolls back to the top so that a refreshed list starts from the first item.
        this.recyclerView.scrollToPosition(0);
        this.animator.setDisplayedChild(0);
        sendScreenView();
    }

    @Override // app.followup.detail.FollowUpDetailAdapter.ArticleClickListener
    public void onArticleClick(View view, FollowUpDetailArticleData item) {
        // The row is marked read and redrawn with the item as payload before the link is checked,
        // so a row without an article id still shows as read.
        item.setRead(true);
        this.adapter.notifyItemChanged(this.recyclerView.getChildAdapterPosition(view), item);
        String articleId = item.getDeepLinkData().getArticleId();
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        startActivity(TopicsDetailActivity.buildIntent(getContext(), articleId, "", ""));
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the recycler view and animator already
        // exist here.
        getActivity().setTitle(R.string.title_follow_up);
        // The local updateTime receives the value stored under key_last_access_time, and
        // lastAccessTime the one under key_update_time; markAsRead and setUpdateTime receive them
        // as named here.
        long updateTime = getArguments().getLong("key_last_access_time");
        long lastAccessTime = getArguments().getLong("key_update_time");
        this.detailId = getArguments().getString("key_detail_id");
        Fragment restoredState = getChildFragmentManager().findFragmentById(R.id.state_fragment);
        // Reusing a restored child keeps a second error fragment from being added to the same
        // container after recreation.
        if (restoredState instanceof RetryErrorFragment) {
            this.stateFragment = (RetryErrorFragment) restoredState;
        } else {
            this.stateFragment = RetryErrorFragment.newInstance(jp.co.weltalin.android.news.v2.domain.Error.DEFAULT);
            getChildFragmentManager().beginTransaction().add(R.id.state_fragment, this.stateFragment).commit();
        }
        ReadFollowUpList.markAsRead(getContext(), this.detailId, lastAccessTime);
        this.adapter = new FollowUpDetailAdapter(getContext());
        this.adapter.setArticleClickListener(this);
        this.adapter.setUpdateTime(updateTime);
        this.recyclerView.setAdapter(this.adapter);
        FollowUpDetailClient.Builder builder = new FollowUpDetailClient.Builder(getContext());
        builder.setCallback(this);
        this.client = builder.build();
        // The result comes back through onSuccess or onError.
        this.client.fetchDetail(this.detailId);
    }

    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until onActivityCreated; once set, landscape orientation switches it
        // to the large-screen layout and all rows redraw.
        FollowUpDetailAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setLargeScreen(AppUtil.isLandscapeOrientation(getContext()));
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.follow_up_detail, menu);
        this.refreshMenuItem = menu.findItem(R.id.menu_refresh);
        // Hidden until onSuccess shows it, so refresh is not offered before the first successful
        // response.
        this.refreshMenuItem.setVisible(false);
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.animator = (ViewAnimator) inflater.inflate(R.layout.fragment_follow_up_detail, container, false);
        this.recyclerView = (RecyclerView) this.animator.findViewById(R.id.recycler_view);
        // 1 is vertical orientation, not reversed; the animator then shows child 1 until a
        // response arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new decoration.ListItemDecoration(getContext()));
        this.animator.setDisplayedChild(1);
        return this.animator;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Cancels the client's fetch before the view is torn down.
        this.client.cancelFetch();
        super.onDestroyView();
    }

    @Override
    public void onError(int errorCode) {
        // Logs the code, maps it to an error type through fromApiErrorCode and shows child 2; the
        // refresh item keeps its current visibility.
        RennoZo.error(FollowUpDetailFragment.class.getSimpleName(), "Error! : error = " + errorCode);
        if (isDetached()) {
            return;
        }
        this.stateFragment.setError(jp.co.weltalin.android.news.v2.domain.Error.Companion.fromApiErrorCode(Integer.valueOf(errorCode)));
        this.animator.setDisplayedChild(2);
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for other items leaves them to other handlers.
        if (item.getItemId() != R.id.menu_refresh) {
            return false;
        }
        // Clears the list and sets a loading title while the same id is fetched again; the result
        // arrives through onSuccess or onError.
        this.animator.setDisplayedChild(1);
        getActivity().setTitle(R.string.progress_loading);
        this.adapter.setResponse(null);
        this.adapter.notifyDataSetChanged();
        this.client.fetchDetail(this.detailId);
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Only runs when an earlier load kept its data.
        if (isDetached() || this.responseData == null) {
            return;
        }
        boolean hasItems = true;
        // A null list counts as 0: for example, a null current list with 2 previous items totals
        // 2, and a page view is sent.
        if ((this.responseData.getDataList() == null ? 0 : this.responseData.getDataList().size()) + (this.responseData.getPreviousDataList() != null ? this.responseData.getPreviousDataList().size() : 0) <= 0) {
            hasItems = false;
        }
        if (hasItems) {
            sendScreenView();
        }
    }

    /**
     * Called from the RetryErrorFragment; shows child 1 and fetches the same id again.
     */
    @Override
    public void onRetry() {
        this.animator.setDisplayedChild(1);
        this.client.fetchDetail(this.detailId);
    }
}
