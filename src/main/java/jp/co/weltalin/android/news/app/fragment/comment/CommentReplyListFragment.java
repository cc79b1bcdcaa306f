/*
 * Shows the reply thread under one parent comment. onCreateView builds the views and shows the
 * progress panel, onActivityCreated creates the adapter and the two clients and starts the first
 * load. Each page arrives in onSuccess or onError, which switch the ViewAnimator among the
 * progress, list and error panels. A result whose start index is 1 rebuilds the list with the
 * parent comment first; every page then appends its replies, plus a footer when more pages remain.
 * Delete and user-block results arrive through separate callback objects that rewrite adapter
 * items in place, and most actions also send analytics and tracker events.
 */
package jp.co.weltalin.android.news.app.fragment.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apicallback.ApiCallback;

import commentlist.CommentAdapter;

import commentitem.CommentItem;
import commentitem.HiddenCommentItem;
import commentitem.ReplyItem;
import commentitem.ReplyParentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.app.fragment.ErrorFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.MessageDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.app.view.NewsFeedFooter;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.action.CommentFooterBarController;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteResultData;
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData;
import jp.co.weltalin.android.news.libs.comment.model.CommentClient;
import jp.co.weltalin.android.news.libs.comment.model.CommentReplyListClient;
import jp.co.weltalin.android.news.libs.comment.model.CommentThumbCache;
import jp.co.weltalin.android.news.libs.comment.model.CommentUserBlockClient;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.domain.DefaultTracker;
import jp.co.weltalin.android.news.v2.domain.Error;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import jp.co.weltalin.android.news.v2.domain.ScreenViewEvent;
import jp.co.weltalin.android.news.v2.domain.SyncBrowserLogin;
import jp.co.weltalin.android.news.v2.domain.Tracker;
import jp.co.weltalin.android.news.v2.domain.CybeVio;

import listitem.ListItem;

import tracking.CommentReplyAnalytics;

/**
 * コメント.
 *
 * 返信コメント一覧
 */
public class CommentReplyListFragment extends Fragment
        implements ApiCallback<CommentListResponseData>,
        ErrorFragment.Listener,
        ActivityEventListener,
        CommentItem.Listener,
        HiddenCommentItem.Listener,
        SwipeRefreshLayout.OnRefreshListener,
        CommentMenu.Listener,
        MessageDialogFragment.Listener,
        NewsFeedFooter.Listener,
        CommentFooterBarController.ControlListener {

    /**
     * Bundle keys read back in onCreate. ARGS_COMMENT_ID is also the extra key for the deleted
     * comment id that removeComment puts in the activity result.
     */
    private static final String ARGS_COMMENT_ID = "key_comment_id";
    private static final String ARGS_ARTICLE_ID = "key_article_id";
    private static final String ARGS_CONTENT_ID = "key_content_id";
    /**
     * Ids of the ViewAnimator's children. showChildView resolves each id to a child index at
     * runtime, and an id that is not a direct child is silently skipped.
     */
    private static final int CHILD_VIEW_PROGRESS = R.id.comment_list_progress;
    private static final int CHILD_VIEW_COMMENT_LIST = R.id.comment_list_layout;
    private static final int CHILD_VIEW_ERROR = R.id.comment_list_error;
    /**
     * Request code checked in onActivityResult, together with RESULT_OK, before a returned comment
     * is added to the list.
     */
    private static final int REQUEST_DELETE_COMMENT = 1;
    /**
     * Paging client for the replies. It stays null when contentId or commentId is empty, which is
     * why reloadList and onDestroyView check it before use.
     */
    private CommentReplyListClient replyListClient;
    private CommentAdapter adapter;
    private ViewAnimator viewAnimator;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String commentId;
    private String contentId;
    private String articleId; // tracking.
    /**
     * Client whose results go to deleteCallback. It is created together with replyListClient, so
     * it is also null on the missing-id path.
     */
    private CommentClient commentClient;
    /**
     * Assigned only in onDeleteConfirm. deleteCallback and onDialogCancel use this dialog, so they
     * expect a delete to have been started first.
     */
    private MessageDialogFragment progressDialog;
    private CommentListViewModel viewModel;

    private ErrorFragment errorFragment;
    /**
     * Set when a later page fails to load and cleared by any successful load. While it is set,
     * reaching the bottom of the list loads nothing, and only the footer retry loads again.
     */
    private boolean loadFailed;
    private CommentReplyAnalytics analytics;
    private Tracker tracker = new DefaultTracker();
    /**
     * Filled from the parent comment in onSuccess. shareComment does nothing until both this and
     * shareUrl are non-null.
     */
    private String shareTitle;
    private String shareUrl;

    /**
     * コメント削除レスポンス.
     */
    private final ApiCallback<CommentDeleteResultData> deleteCallback
            = new ApiCallback<CommentDeleteResultData>() {
        /**
         *　コメント削除成功.
         * @param result コメント削除結果.
         */
        @Override
        public void onSuccess(final CommentDeleteResultData result) {
            // A null result is ignored, and so is a result that arrives after the fragment is
            // detached.
            if (result == null) {
                return;
            }

            if (isDetached()) {
                return;
            }

            // The confirmation dialog opened by onDeleteConfirm is reused in place to show the
            // success message, so no second dialog is stacked on top of it.
            if (!progressDialog.isDetached()) {
                progressDialog.setType(3);
                progressDialog.setMessage(getString(R.string.comment_delete_success_text));
                progressDialog.setIconResource(2131231010);
                progressDialog.setTextColor(0);
                progressDialog.setCancelable(false);
            }
            // This local shadows the commentId field and holds the id of the deleted comment.
            String commentId = result.getCommentId();
            boolean isTopComment = false;

            // Only index 0 is compared, because on the first page onSuccess puts the parent
            // comment (or its hidden form) at that position. A match means the root of the thread
            // was deleted.
            List<ListItem> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                ListItem topItem = items.get(0);
                if (topItem instanceof CommentItem) {
                    isTopComment = commentId.equals(((CommentItem) topItem).getData().getCommentId());
                }
            }

            // 削除したコメントが先頭なら1秒後に削除して画面を閉じる
            if (isTopComment) {
                // For the parent, removal waits 1000 ms so that the success message stays visible
                // before removeComment finishes the activity. The dismiss call allows state loss
                // because it runs after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeComment(commentId);
                        progressDialog.dismissAllowingStateLoss();
                    }
                }, 1000);
            } else {
                // For a reply, the row is removed at once and only the success message stays up
                // for 1000 ms.
                removeComment(commentId);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onError(int e) {
            if (isDetached()) {
                return;
            }

            // On failure the progress dialog is closed and a toast is shown. No item is changed.
            if (!progressDialog.isDetached()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), R.string.comment_delete_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * ユーザーの非表示結果コールバックリスナです.
     */
    private final ApiCallback<CommentUserBlockClient.BlockUser> blockCallback =
            new ApiCallback<CommentUserBlockClient.BlockUser>() {
                @Override
                public void onSuccess(CommentUserBlockClient.BlockUser result) {
                    // The fragment may have been left while the request was in flight, so the
                    // result is dropped unless the fragment is still attached to an activity.
                    if (result == null || isDetached() || getActivity() == null) {
                        // 画面遷移してる可能性もあるのでチェック
                        return;
                    }

                    // Every CommentItem whose user id matches the result is replaced by a hidden
                    // placeholder at the same index. Items where isCommentator is true are left as
                    // they are. For example, if items 2 and 5 match, both are swapped and each is
                    // notified on its own, and the list size does not change.
                    List<ListItem> list = adapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof CommentItem) {
                            CommentData data = ((CommentItem) list.get(i)).getData();
                            // isReply is true only for a ReplyParentItem. This matches the last
                            // HiddenCommentItem argument that onSuccess passes for the parent, so
                            // the placeholder can later be rebuilt as a parent.
                            Boolean isReply = list.get(i) instanceof ReplyParentItem;
                            if (data.getUserId().equals(result.getUserId()) && !data.isCommentator()) {
                                ListItem item = new HiddenCommentItem(CommentReplyListFragment.this.getContext(), data, true, isReply);
                                ((HiddenCommentItem)item).setListener(CommentReplyListFragment.this);
                                adapter.replaceItem(item, i);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }

                }

                @Override
                public void onError(int e) {
                    // Error code -16 selects the limit title and text. Any other code selects the
                    // general delete error strings.
                    if (e == -16) {
                        showErrorDialog(
                                getString(R.string.comment_delete_error_limit_title),
                                getString(R.string.comment_delete_error_limit_text)
                        );
                    } else {
                        showErrorDialog(
                                getString(R.string.comment_delete_error_title),
                                getString(R.string.comment_delete_error_text)
                        );
                    }

                    RennoZo.error(getClass().getSimpleName(), "Error comment unblock request.");
                }
            };

    /**
     * ユーザーの非表示解除の結果コールバックリスナです.
     */
    private final ApiCallback<CommentUserBlockClient.BlockUser> unblockCallback =
            new ApiCallback<CommentUserBlockClient.BlockUser>() {
                @Override
                public void onSuccess(CommentUserBlockClient.BlockUser result) {
                    if (result == null || isDetached() || getActivity() == null) {
                        // 画面遷移してる可能性もあるのでチェック
                        return;
                    }

                    // 表示に変える
                    CommentThumbCache cache = new CommentThumbCache(CommentReplyListFragment.this.getContext());
                    // This is the reverse of the hiding path. Each HiddenCommentItem for the
                    // returned user is rebuilt as a visible item, with its vote restored from
                    // CommentThumbCache.
                    List<ListItem> list = adapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof HiddenCommentItem) {
                            CommentData data = ((HiddenCommentItem) list.get(i)).getData();
                            // isParentItem decides whether the row is rebuilt as a ReplyParentItem
                            // or a ReplyItem, so the parent keeps its own layout when it is shown
                            // again.
                            Boolean isReply = ((HiddenCommentItem) list.get(i)).isParentItem();
                            if (data.getUserId().equals(result.getUserId())) {
                                ListItem replaceItem;
                                int vote = cache.getVote(data.getCommentId());
                                if (isReply) {
                                    replaceItem = new ReplyParentItem(CommentReplyListFragment.this, data, vote, contentId);
                                    ((ReplyParentItem)replaceItem).setListener(CommentReplyListFragment.this);
                                } else {
                                    replaceItem = new ReplyItem(CommentReplyListFragment.this, data, vote, contentId);
                                    ((ReplyItem)replaceItem).setListener(CommentReplyListFragment.this);
                                }
                                adapter.replaceItem(replaceItem, i);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }

                @Override
                public void onError(int e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.comment_user_unblock_error, Toast.LENGTH_SHORT).show();
                    }
                    RennoZo.error(getClass().getSimpleName(), "Error comment unblock request.");
                }
            };

    /**
     * スクロールイベント.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast relies on the LinearLayoutManager that onCreateView installs.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem =  layoutManager.findLastCompletelyVisibleItemPosition();

            // This fires when the last item is fully visible. For example, with 20 items it fires
            // once position 19 is completely on screen. The check runs on every scroll event while
            // the list is at the bottom, and a next page is requested only when no load has failed
            // and hasNext is true.
            if (lastVisibleItem >= totalItemCount - 1) {
                // 最下部に達したら
                if (!loadFailed) {
                    boolean hasMoreItems = replyListClient.hasNext();
                    if (hasMoreItems) {
                        // 次のアイテムを読み込む
                        replyListClient.load();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The check runs only while the list panel is displayed. The presence of the no-reply
        // marker decides which page number is tracked and what sendDisplayTracking reports. On any
        // other panel, the activity's comment form is hidden instead.
        if (viewAnimator.getDisplayedChild() == viewAnimator.indexOfChild(viewAnimator.findViewById(CHILD_VIEW_COMMENT_LIST))) {
            if (adapter.getNoReplyItem() != null) {
                trackScreen("2080463791");
                sendDisplayTracking(false);
            } else {
                trackScreen("2080463790");
                sendDisplayTracking(true);
            }
            ((CommentListActivity) getActivity()).updateBottomBar(true);
        } else {
            ((CommentListActivity) getActivity()).showCommentForm(false);
        }
    }

    /**
     * 親コメントと返信コメントの表示トラッキングを送信する.
     * @param isSetCommentItem 返信コメントがあるか
     */
    private void sendDisplayTracking(boolean isSetCommentItem) {
        // The screen logger is reset before the items are logged again, so each resume reports the
        // visible thread afresh.
        analytics.setHasReplies(isSetCommentItem);

        // 初期化.
        analytics.screenLogger().reset();

        // 親コメントは単品で、返信コメントはリストにまとめて送信する
        ArrayList list = new ArrayList();
        // The loop walks the adapter positions. The type checks skip the footer, hidden items and
        // the no-reply marker. The parent is logged on its own and all ReplyItem rows are logged
        // as one batch.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item instanceof ReplyParentItem) {
                analytics.parentCommentLogger().logView(getContext(), item);
            } else if (item instanceof ReplyItem) {
                list.add(item);
            }
        }
        analytics.replyListLogger().logView(getContext(), list);

        // The footer and login loggers are reset as well, matching the resets done when a first
        // page is loaded.
        analytics.footerLogger().reset();
        analytics.loginLogger().reset();
    }

    //////////////////////////////////////////////////
    // Events
    //////////////////////////////////////////////////
    @Override
    public void onItemsChanged(int previousItemCount, int currentItemCount) {
        // Any change in the item count refreshes commentClient.
        commentClient.refresh();
    }

    @Override
    public void onRetryClick() {
        // The error panel's retry switches back to the progress panel before reloading from the
        // start.
        showChildView(CHILD_VIEW_PROGRESS);
        reloadList();
    }

    /**
     * フッターから次のページを読み込み直す.
     */
    @Override
    public void onFooterRetryClick() {
        // The footer goes back to state 0 before retrying. 0 is the same state that onSuccess
        // passes to addFooter, and onError sets state 1 with an error. A return value of -1 means
        // there is no footer to redraw.
        int position = adapter.updateFooter(0, null);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
        replyListClient.load();
    }

    @Override
    public void onReplyClick() {
    }

    // Fragment
    //////////////////////////////////////////////////

    /**
     * @param commentId  コメントID
     * @param articleId  対象の記事ID
     * @param contentsId AssetId コンテンツID
     */
    public static CommentReplyListFragment newInstance(@Nullable String commentId, @Nullable String articleId, @Nullable String contentsId) {
        // All three ids may be null. onActivityCreated shows the error panel when contentId or
        // commentId is empty, and articleId is used only for analytics ids.
        Bundle args = new Bundle();
        args.putString(ARGS_COMMENT_ID, commentId);
        args.putString(ARGS_ARTICLE_ID, articleId);
        args.putString(ARGS_CONTENT_ID, contentsId);
        CommentReplyListFragment fragment = new CommentReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void trackScreen(String pageNum) {
        // The library is initialized before every screen-view event is sent.
        AppUtil.initLibrary(getContext());
        tracker.send(new ScreenViewEvent(ScreenName.LIST_COMMENT_REPLAY, pageNum, "", ""));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.commentId = getArguments().getString(ARGS_COMMENT_ID);
            this.articleId = getArguments().getString(ARGS_ARTICLE_ID);
            this.contentId = getArguments().getString(ARGS_CONTENT_ID);
        }


        // オプションメニューを提供する.
        this.setHasOptionsMenu(true);
        // The title stays empty until the first page sets it from the parent commenter's name.
        this.getActivity().setTitle("");

        analytics = new CommentReplyAnalytics();
        analytics.setIds(contentId, articleId);

        // The ViewModel is scoped to the activity, so its display option is shared with other
        // fragments of that activity. onSuccess copies the option into the adapter for each page.
        viewModel = new ViewModelProvider(getActivity()).get(CommentListViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error child fragment is added on every activity creation, before the id check, so
        // the error panel always has content.
        errorFragment  = ErrorFragment.newInstance(Error.DEFAULT);
        getChildFragmentManager().beginTransaction().add(CHILD_VIEW_ERROR, errorFragment).commit();

        // The adapter is created before the id check so that onResume, onError and the scroll
        // listener always find one, even when no clients exist.
        adapter = new CommentAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Without both ids no client is built and no load starts, so only the default error panel
        // is shown.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(commentId)) {
            showChildView(CHILD_VIEW_ERROR);
            return;
        }

        commentClient = new CommentClient.Builder(getContext())
                .setListener(deleteCallback)
                .build();
        // The fragment itself is the listener, so each page arrives in onSuccess or onError. The
        // load call that follows fetches the first page.
        replyListClient = new CommentReplyListClient.Builder(getContext())
                .setIds(contentId, commentId)
                .setListener(CommentReplyListFragment.this)
                .build();

        // 最初のデータを取得する.
        replyListClient.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.comment_reply, menu);
        MenuItem shareMenu = menu.findItem(R.id.menu_share);
        shareMenu.setVisible(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated root is itself the ViewAnimator, and the list and refresh views are looked
        // up inside it.
        viewAnimator = (ViewAnimator) inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = ((RecyclerView) viewAnimator.findViewById(R.id.comment_all_list));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(scrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) viewAnimator.findViewById(R.id.comment_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh));
        swipeRefreshLayout.setOnRefreshListener(this);

        ((CommentListActivity) getActivity()).setRecyclerView(recyclerView);

        // The progress panel stays up until the first result or error switches it.
        showChildView(CHILD_VIEW_PROGRESS);

        return viewAnimator;
    }

    @Override
    public void onDestroyView() {
        // 各 Client のリソースを解放
        if (replyListClient != null) {
            // Both clients are released before super.onDestroyView. They are null when the ids
            // were missing.
            replyListClient.release();
        }

        if (commentClient != null) {
            commentClient.release();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_reload:
                analytics.screenLogger().logReload();
                // The spinner is started by hand here, because only a swipe gesture starts it on
                // its own. onSuccess and onError stop it.
                swipeRefreshLayout.setRefreshing(true);
                reloadList();
                return true;
            case R.id.menu_share:
                analytics.screenLogger().logShare();
                shareComment();
                return true;
            default:
                return false;
        }
    }

    /**
     * 更新.
     *
     * 内部的にはコメントリストをリロードする.
     */
    @Override
    public void onRefresh() {
        reloadList();
        analytics.screenLogger().logRefresh();
    }

    /**
     * コメントリストを更新する.
     */
    private void reloadList() {
        if (replyListClient == null) {
            return;
        }

        // reset makes the client start over before loading. onSuccess rebuilds the list only when
        // the result's start index is 1.
        replyListClient.reset();
        replyListClient.load();
    }

    @Override
    public void onSuccess(CommentListResponseData result) {
        if (isDetached()) {
            return;
        }
        // The display option is copied from the shared ViewModel on every page, so a change there
        // takes effect on the next load.
        adapter.displayOption = (Boolean) viewModel.getDisplayOption().getValue();
        swipeRefreshLayout.setRefreshing(false);
        // The footer is removed before new items are appended and is added again at the end only
        // when more pages remain, so it always stays the last row.
        adapter.removeFooter();
        loadFailed = false;

        // A null result or a null list shows the empty-list error. An empty but non-null list is
        // handled below as a thread with no replies.
        if (result == null || result.getUserCommentDataList() == null) {
            errorFragment.setError(Error.EMPTY_LIST);
            showChildView(CHILD_VIEW_ERROR);
            return;
        }

        showChildView(CHILD_VIEW_COMMENT_LIST);
        if (result.getParentCommentData() != null) {
            shareUrl = result.getParentCommentData().getShareUrl();
            shareTitle = result.getParentCommentData().getShareTitle();
        }

        CommentThumbCache cache = new CommentThumbCache(getContext());
        List<CommentData> newItems = result.getUserCommentDataList();
        // A start index of 1 marks the first page. The list scrolls to the top, is cleared, and
        // the parent is added first. Later pages skip this block and only append.
        if (result.getStartIndex() == 1) {
            // 先頭ページの場合に一覧をリセットして作成
            recyclerView.scrollToPosition(0);
            adapter.clear();
            adapter.notifyDataSetChanged();

            analytics.setHasReplies(newItems.size() != 0);

            // 先頭ページに先頭コメントも入っているのでアイテムとして表示しておく.
            CommentData data = result.getParentCommentData();
            if (data != null) {
                int vote = cache.getVote(data.getCommentId());

                // A parent that is not visible becomes a HiddenCommentItem whose last argument is
                // true. That flag is what the block and unblock callbacks read to rebuild it as a
                // parent.
                if (data.isVisible()) {
                    ReplyParentItem replyItem = new ReplyParentItem(this, data, vote, contentId);
                    replyItem.setListener(this);
                    adapter.addItem(replyItem);
                    analytics.parentCommentLogger().logView(getContext(), replyItem);
                } else {
                    HiddenCommentItem hiddenItem = new HiddenCommentItem(getContext(), data, false, true);
                    hiddenItem.setListener(this);
                    adapter.addItem(hiddenItem);
                }

                if (getActivity() != null) {
                    String title = getString(R.string.comment_list_reply_title, data.getName());
                    getActivity().setTitle(title);
                }
            }

            // 画面に応じてボトムバーの表示を制御
            ((CommentListActivity) getActivity()).updateBottomBar(true);

            // 初期化.
            analytics.screenLogger().reset();

            analytics.footerLogger().reset();
            analytics.loginLogger().reset();

            // 返信が無い場合
            if (newItems.size() == 0) {
                // With zero replies on the first page, a no-reply marker is added and the method
                // returns before the footer step. onResume later checks for this marker to choose
                // its tracking.
                adapter.addNoReplyItem();
                adapter.notifyDataSetChanged();

                // 【コメント】コメント返信一覧（返信無し）
                trackScreen("2080463791");
                return;
            }
        }

        // The raw list collects both visible and hidden reply items in the order they arrived, and
        // the batch is logged as one list.
        ArrayList list = new ArrayList();
        for (CommentData item : newItems) {
            if (item.isVisible()) {
                int vote = cache.getVote(item.getCommentId());
                ReplyItem replyItem = new ReplyItem(this, item, vote, contentId);
                replyItem.setListener(this);
                list.add(replyItem);
            } else {
                HiddenCommentItem hiddenItem = new HiddenCommentItem(getContext(), item, false, false);
                hiddenItem.setListener(this);
                list.add(hiddenItem);
            }
        }
        adapter.addItems(list);

        // 【コメント】コメント返信一覧（返信有り）
        trackScreen("2080463790");

        analytics.replyListLogger().logView(getContext(), list);

        // The footer is added only when the client reports another page. The scroll listener and
        // the footer retry then load that page.
        if (replyListClient.hasNext()) {
            adapter.addFooter(0, this);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorcode) {
        if (isDetached()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // The spinner is stopped and the comment form is shown even when loading fails.
        swipeRefreshLayout.setRefreshing(false);
        // 返信一覧からエラー発生時も投稿フォームを表示する.
        ((CommentListActivity) getActivity()).showCommentForm(true);

        // An empty adapter means nothing has been shown yet, so the full error panel is used.
        // SERVER, DEFAULT and NOT_FOUND are all shown as COMMENT; for example, a not-found code
        // displays the comment error. Otherwise the items already shown stay, and only the footer
        // changes.
        if (adapter.getItemCount() == 0) {
            Error error = Error.Companion.fromApiErrorCode(errorcode);
            if (error == Error.SERVER || error == Error.DEFAULT ||
                    error == Error.NOT_FOUND) {
                // 返信一覧のエラーはコメント関連のエラーにする
                error = Error.COMMENT;
            }
            // コメントリストの取得がエラー.
            errorFragment.setError(error);
            showChildView(CHILD_VIEW_ERROR);
        } else {
            // 新規ページの読み込みが失敗.
            loadFailed = true;

            Error error = Error.Companion.fromApiErrorCode(errorcode);
            // State 1 with the mapped error turns the footer into a retry row, whose click reaches
            // onFooterRetryClick.
            int position = adapter.updateFooter(1, error);
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    //////////////////////////////////////////////////
    // Types, util
    //////////////////////////////////////////////////

    /**
     * 削除されたコメントを一覧から取り除く.
     * 先頭のコメントの場合は画面を閉じる.
     *
     * @param eventTarget 削除されたコメントID
     */
    private void removeComment(String eventTarget) {
        // Every CommentItem is compared by comment id. A match at index 0 is the parent, so the
        // activity returns RESULT_OK with the id and finishes. A match elsewhere is removed from
        // the adapter.
        List<ListItem> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CommentItem) {
                // 削除されたコメントが一覧の先頭コメントと一致する場合は削除したら画面遷移
                if (((CommentItem) list.get(i)).getData().getCommentId().equals(eventTarget)) {
                    if (i == 0) {
                        Activity activity = getActivity();
                        Intent intent = new Intent();
                        intent.putExtra(ARGS_COMMENT_ID, eventTarget);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        break;
                    } else {
                        adapter.removeItem(i);
                    }
                }
            }
        }

        // The whole list is redrawn after the removal.
        adapter.notifyDataSetChanged();
    }

    /**
     * 対象の子要素を表示するためのメソッド.
     *
     * @param target 表示する子要素のID
     */
    private void showChildView(int target) {
        // indexOf returns -1 for a view that is not a child, and then the displayed panel is left
        // unchanged.
        View view = viewAnimator.findViewById(target);
        int index = viewAnimator.indexOfChild(view);
        if (index >= 0) {
            viewAnimator.setDisplayedChild(index);
        }
    }

    /**
     * シェア情報がセットされているかチェック.
     *
     * @return セットされているか
     */
    private boolean hasShareInfo() {
        return (shareTitle != null && shareUrl != null);
    }

    /**
     * シェアする.
     */
    private void shareComment() {
        // Before the first page sets the share data, the share menu item does nothing.
        if (!hasShareInfo()) {
            return;
        }

        ShareDialogFragment.ShareData data = new ShareDialogFragment.ShareData();
        data.setTemplate(R.string.format_share_comment)
                .setTitle(shareTitle)
                .setUrl(shareUrl);

        // requireFragmentManager throws when the fragment is not attached.
        FragmentManager fm = requireFragmentManager();
        ShareDialogFragment.display(fm, data);
    }

    @Override
    public void onFormClick(View view) {
        analytics.footerLogger().logClick("form");
    }

    /**
     * 概要：コメントへのリアクションは処理していないので、対応不要
     */
    @Override
    public void onLikeClick(CommentItem item) {
    }

    @Override
    public void onProfileClick(View view) {
        analytics.actionLogger().logOpen();
    }

    @Override
    public void onShareClick(View view) {
        analytics.footerLogger().logClick("prof");
    }

    @Override
    public void onDeleteClick(CommentItem item) {
        CommentData data = item.getData();
        // The delete dialog is added through the child fragment manager with state loss allowed,
        // so a tap made just before the state is saved still opens it.
        CommentDeleteDialogFragment fragment = CommentDeleteDialogFragment.Companion.newInstance(data);
        getChildFragmentManager().beginTransaction().add(fragment, "comment_delete_dialog").commitAllowingStateLoss();
    }

    /**
     * メニューからの投票のトラッキング.
     *
     * @param item RepliesItem
     * @param vote 投票種別
     */
    @Override
    public void onDigFromMenu(CommentItem item, int vote) {
        // The logged index is the data's index plus one; for example, a ULT index of 0 is logged
        // as 1.
        int ultIndex = item.getData().getUltIndex() + 1; // ULT 処理上の index
        HashMap<String, String> props = new HashMap<String, String>() {{
            put("cmt_id", item.getData().getCommentId());
        }};

        // A vote value of 1 is logged as a menu vote, and any other value is logged through
        // logMenuVoteOther.
        if (vote == 1) {
            analytics.itemLogger(item).logMenuVote(ultIndex, props);
        } else {
            analytics.itemLogger(item).logMenuVoteOther(ultIndex, props);
        }
    }

    /**
     * 投票のトラッキング.
     */
    @Override
    public void onDigClick(CommentItem item) {
        int ultIndex = item.getData().getUltIndex() + 1; // ULT 処理上の index
        // The action type sent depends on whether the comment belongs to the current user.
        String comType = item.getData().isMe() ? "dig_self" : "dig_cmt";

        analytics.itemLogger(item).logDig(ultIndex);
        analytics.actionLogger().logDig(comType);
    }

    /**
     * 投票取り消しのトラッキング.
     *
     * @param item データ
     */
    @Override
    public void onDigCancelClick(CommentItem item) {
        int ultIndex = item.getData().getUltIndex() + 1; // ULT 処理上の index
        analytics.itemLogger(item).logDigCancel(ultIndex);
    }

    /**
     * 概要：コメントへのリアクションは処理していないので、対応不要
     */
    @Override
    public void onReplyCancelClick(CommentItem item) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onBackPressed() {
        // 戻るボタンクリック時.
        analytics.screenLogger().logBack();
        return false;
    }

    @Override
    public void onReportClick(CommentItem item) {
        // ULT のため、通報アクションを追加.
        int ultIndex = item.getData().getUltIndex() + 1; // ULT 処理上の index
        analytics.itemLogger(item).logReport(ultIndex);
    }

    @Override
    public void onReportAction(CommentItem item) {
        // ULT のため、実際の通報時のアクションを追加.
        int ultIndex = item.getData().getUltIndex() + 1; // ULT 処理上の index
        // The comment id goes into the extra properties together with the shifted index.
        HashMap<String, String> props = new HashMap<String, String>() {{
            put("cmt_id", item.getData().getCommentId());
        }};
        analytics.itemLogger(item).logReportAction(ultIndex, props);
    }

    @Override
    public String getScreenName() {
        return "reply";
    }

    @Override
    public boolean onLoginCheck() {
        analytics.loginLogger().logLogin();

        // After logging, it always returns false.
        return false;
    }

    @Override
    public void onDialogCancel(int requestCode, int which) {
        // The progress dialog is closed only when both this fragment and the dialog are still
        // attached.
        if (!isDetached() && !progressDialog.isDetached()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned comment is handled only when the request code matches, the result is
        // RESULT_OK and the list panel is showing. Its CommentData is read from the extra keyed by
        // the class's simple name.
        if (requestCode == REQUEST_DELETE_COMMENT && resultCode == Activity.RESULT_OK) {
            if (viewAnimator.getDisplayedChild() != viewAnimator.indexOfChild(viewAnimator.findViewById(CHILD_VIEW_COMMENT_LIST))) {
                // リスト（パネル）表示以外のときは終わり
                return;
            }

            CommentData item = (CommentData) data.getSerializableExtra(CommentData.class.getSimpleName());
            // atBottom is true when the last adapter row is fully visible. If the list is not at
            // the bottom, a PostedCommentFragment slides in so the user sees the new comment
            // without scrolling.
            boolean atBottom = (((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1);

            if (!atBottom) {
                Fragment fragment = PostedCommentFragment.newInstance(item.getProfileImageUrl(), item.getDisplayName(), item.getText(), false);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.scroll_up_in, 0)
                        .add(R.id.fragment_container, fragment).commitAllowingStateLoss();
            }

            // プログレスアイテムを削除する
            int progressPosition = adapter.removeProgressItem();
            // A progress row, if one is present, is removed before the new reply is inserted.
            if (progressPosition != -1) {
                adapter.notifyItemRemoved(progressPosition);
            }

            // A newly posted reply starts with a vote value of 0.
            ReplyItem newItem = new ReplyItem(this, item, 0, contentId);

            // 一覧に追記
            if (adapter.getItemCount() < 1000 && !replyListClient.hasNext()) {
                adapter.addItem(newItem);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);

                // The list scrolls to the new row only when it was already at the bottom, which is
                // the case where no overlay was shown.
                if (atBottom) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void onUnblockUser(String userId) {
        // A logged-in user's request is sent at once with blockCallback. Otherwise login runs
        // first, and only on success is the request sent, followed by the browser sync activity
        // and its check.
        if (OldCybeVio.isLoggedIn(getContext())) {
            new CommentUserBlockClient.Builder(getContext())
                    .setListener(blockCallback)
                    .build()
                    .block(userId);
        } else {
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(boolean isLoggedIn) {
                    if (!isLoggedIn) {
                        return;
                    }
                    new CommentUserBlockClient.Builder(getContext())
                            .setListener(blockCallback)
                            .build()
                            .block(userId);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new SyncBrowserLogin().checkTriedSyncBrowserLogin();
                }
            });
        }

        // This is logged as soon as the method runs, whether or not the request is eventually
        // sent.
        analytics.actionLogger().logBlock();
    }

    @Override
    public void onDeleteConfirm(String commentId) {
        // The delete request is sent before the progress dialog is added. deleteCallback later
        // reuses that same dialog through the field.
        commentClient.delete(contentId, commentId);
        progressDialog = MessageDialogFragment.newInstance(1, getString(R.string.comment_delete_confirmation),
                null, 0, true, 2);

        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().add(progressDialog, "comment_delete_dialog").commitAllowingStateLoss();

        analytics.actionLogger().logDelete();
    }

    @Override
    public void onBlockUser(String userId) {
        // This mirrors the method above but calls unblock with unblockCallback, and it sends no
        // analytics event.
        if (OldCybeVio.isLoggedIn(getContext())) {
            new CommentUserBlockClient.Builder(getContext())
                    .setListener(unblockCallback)
                    .build()
                    .unblock(userId);
        } else {
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(boolean isLoggedIn) {
                    if (!isLoggedIn) {
                        return;
                    }
                    new CommentUserBlockClient.Builder(getContext())
                            .setListener(unblockCallback)
                            .build()
                            .unblock(userId);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new SyncBrowserLogin().checkTriedSyncBrowserLogin();
                }
            });
        }
    }

    /**
     * The dialog closes on its OK button or on any key. onKey returns true, so the key event is
     * consumed.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(title, message);
        errorDialog.setPositiveButtonText(getString(R.string.general_ok));
        errorDialog.setListener(new AlertDialogFragment.Listener() {

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(errorDialog, "max_reply_block_limit_dialog");
        transaction.commitAllowingStateLoss();
    }
}
