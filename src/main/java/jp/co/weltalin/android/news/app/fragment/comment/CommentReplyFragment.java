/*
 * Shows one parent comment and its replies in a RecyclerView inside a ViewAnimator that switches
 * between progress, list and error children. The call order is fixed: onCreate reads the ids,
 * onCreateView builds the views, and onActivityCreated builds the adapter and clients and sends
 * the first reply request. Results come back to onSuccess and onError on this same fragment. A
 * first-page response rebuilds the list with the parent at index 0, later pages append indented
 * replies, and the scroll listener and footer ask for more pages. Delete, block and unblock
 * requests each use their own callback object, which edits the shared adapter items in place.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import actionlogger.CommentActionLogger;
import api.ResultCallback;
import comment.items.BoldCommentItem;
import comment.items.CommentItem;
import comment.items.CommentLinkItem;
import comment.items.IndentedCommentItem;
import feedadapter.CommentFeedAdapter;
import comment.items.AdapterItem;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.app.fragment.RetryErrorFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment;
import jp.co.weltalin.android.news.app.view.NewsFeedFooter;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.action.CommentFooterBarController;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteResultData;
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData;
import jp.co.weltalin.android.news.libs.comment.model.CommentClient;
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache;
import jp.co.weltalin.android.news.libs.comment.model.CommentReplyListClient;
import jp.co.weltalin.android.news.libs.comment.model.CommentUserBlockClient;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;

/**
 * One instance serves as the listener for the reply client, adapter items, dialogs, feed footer,
 * footer bar and host activity. The state they all share is the adapter's item list and the
 * showingError flag.
 */
public class CommentReplyFragment extends Fragment implements ResultCallback<CommentListResponseData>, RetryErrorFragment.RetryListener, ActivityEventListener, CommentItem.CommentActionListener, CommentLinkItem.CommentUserClickListener, SwipeRefreshLayout.OnRefreshListener, CommentMenuDialogFragment.CommentMenuListener,
        StateDialogFragment.StateDialogListener, NewsFeedFooter.FeedFooterListener, CommentFooterBarController.ControlListener {

    /**
     * contentId and commentId are read from the arguments in onCreate. shareUrl and shareTitle
     * stay null until a response that carries parent data reaches onSuccess.
     */
    private String contentId, commentId, shareUrl, shareTitle;
    private ViewAnimator viewAnimator;
    private RecyclerView recyclerView;
    private CommentFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onActivityCreated. onSuccess and onError call setError on it, so it must exist
     * before any response arrives.
     */
    private RetryErrorFragment errorFragment;
    /**
     * Stays null until onDeleteComment creates it. deleteListener and onSecondaryButtonClick use
     * it, so they depend on a delete having been started first.
     */
    private StateDialogFragment progressDialog;

    /**
     * Stays null when either id is missing, because onActivityCreated returns before building it.
     * reloadReplies checks for null for this reason.
     */
    private CommentReplyListClient replyListClient;
    private CommentClient commentClient;
    /**
     * Set to true by onError only when items are already shown, which means a later page failed.
     * It is cleared by reloadReplies and onFooterAction, and while it is true the scroll listener
     * asks for no pages.
     */
    private boolean showingError;

    private CommentActionLogger actionLogger;

    private PageViewService pageViewSender = new DefaultPageViewSender();

    /**
     * Receives the result of commentClient.deleteComment, which onPrimaryButtonClick sends after
     * onDeleteComment has set the target.
     */
    private final ResultCallback<CommentDeleteResultData> deleteListener = new ResultCallback<CommentDeleteResultData>() {
        @Override
        public void onSuccess(final CommentDeleteResultData data) {
            if (data == null) {
                return;
            }

            if (isDetached()) {
                return;
            }

            // Puts the same dialog that asked for confirmation into its success form. It shows the
            // deleted title and the success icon, takes away its buttons and can no longer be
            // cancelled until the delayed dismiss below runs.
            if (!progressDialog.isDetached()) {
                progressDialog.showState(3);
                progressDialog.setTitle(getString(R.string.comment_deleted)); // タイトル
                progressDialog.setImageRes(R.drawable.icon_success); // アイコン
                progressDialog.updateButtons(0);
                progressDialog.setCancelable(false);
            }

            // Checks whether the deleted comment is the parent, which onSuccess always places
            // first. For example, with items [parent "c1", reply "c2"], deleting "c1" makes
            // isFirstItem true, and deleting "c2" leaves it false.
            final String deletedId = data.getCommentId();
            List<AdapterItem> items = adapter.getItems();
            boolean isFirstItem = false;
            if (items != null && items.size() > 0) {
                AdapterItem firstItem = items.get(0);
                if (firstItem instanceof CommentItem) {
                    isFirstItem = deletedId.equals(((CommentItem) firstItem).getData().getCommentId());
                }
            }
            // For the parent, removal waits 1000 ms so the success dialog stays visible.
            // removeComment then finds the match at index 0, returns the id to the caller and
            // finishes the activity.
            if (isFirstItem) {
                // 親コメントの削除は、ダイアログ表示後に画面を閉じる
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeComment(deletedId);
                        progressDialog.dismissAllowingStateLoss();
                    }
                }, 1000);
                return;
            }
            // A reply is removed from the list at once, and only the dialog's dismissal waits 1000
            // ms. The dismiss allows state loss because it runs after a delay, when the fragment's
            // state may already be saved.
            removeComment(deletedId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismissAllowingStateLoss();
                }
            }, 1000);
        }

        @Override
        public void onError(int errorCode) {
            // On failure the dialog is dismissed and a toast reports the error. The list is not
            // changed.
            if (isDetached()) {
                return;
            }
            if (!progressDialog.isDetached()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), R.string.comment_delete_failed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the result of blockUser, which onUnblockUser sends. On success, every CommentItem
     * by the blocked user is swapped in place for a CommentLinkItem, except one whose data reports
     * isCommentator. The swapped item keeps its index, so notifying a change at i is enough.
     */
    private final ResultCallback<CommentUserBlockClient.BlockUser> blockUserListener = new ResultCallback<CommentUserBlockClient.BlockUser>() {
        @Override
        public void onSuccess(CommentUserBlockClient.BlockUser blockUser) {
            if (blockUser == null || isDetached() || getActivity() == null) {
                return;
            }
            List<AdapterItem> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof CommentItem) {
                    CommentData data = ((CommentItem) items.get(i)).getData();
                    // This is true only for a BoldCommentItem, which is the parent, so only the
                    // parent's link item receives a true last argument.
                    Boolean showPermitLink = items.get(i) instanceof BoldCommentItem;
                    // コメントユーザIDとブロックユーザIDが一致
                    if (data.getUserId().equals(blockUser.getUserId())) {
                        if (!data.isCommentator()) {
                            CommentLinkItem item = new CommentLinkItem(getContext(), data, true, showPermitLink);
                            item.setListener(CommentReplyFragment.this);
                            adapter.replaceItem(item, i);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            // Error code -16 selects the limit-reached dialog, and any other code selects the
            // general block-error dialog. Either way, the failure is also logged.
            if (errorCode == -16) {
                showErrorDialog(getString(R.string.comment_max_reply_block_limit_dialog_title), getString(R.string.comment_max_reply_block_limit_dialog_description));
            } else {
                showErrorDialog(getString(R.string.comment_reply_block_error_dialog_title), getString(R.string.comment_reply_block_error_dialog_description));
            }
            RennoZo.error(getClass().getSimpleName(), "Error comment unblock request.");
        }
    };

    /**
     * Receives the result of unblockUser, which onUserClick sends. It reverses the block: each
     * CommentLinkItem whose user id matches is turned back into a full comment item at the same
     * index.
     */
    private final ResultCallback<CommentUserBlockClient.BlockUser> unblockUserListener = new ResultCallback<CommentUserBlockClient.BlockUser>() {
        @Override
        public void onSuccess(CommentUserBlockClient.BlockUser blockUser) {
            if (blockUser == null || isDetached() || getActivity() == null) {
                return;
            }
            CommentReactionCache cache = new CommentReactionCache(getContext());
            List<AdapterItem> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof CommentLinkItem) {
                    CommentData data = ((CommentLinkItem) items.get(i)).getData();
                    Boolean showUserLink = ((CommentLinkItem) items.get(i)).getShowUserLink();
                    // コメントユーザIDとブロックユーザIDが一致
                    if (data.getUserId().equals(blockUser.getUserId())) {
                        // The saved reaction for this comment is read from CommentReactionCache,
                        // so the rebuilt item shows the user's earlier reaction and not a blank
                        // one.
                        final int reaction = cache.getReactionType(data.getCommentId());
                        final CommentItem commentItem;
                        // getShowUserLink is true only for the parent link item (created with true
                        // in onSuccess), so that one returns as bold and replies return indented.
                        if (showUserLink) {
                            commentItem = new BoldCommentItem(CommentReplyFragment.this, data, reaction, contentId);
                        } else {
                            commentItem = new IndentedCommentItem(CommentReplyFragment.this, data, reaction, contentId);
                        }
                        commentItem.setListener(CommentReplyFragment.this);
                        adapter.replaceItem(commentItem, i);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            // エラー処理
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.comment_unblock_error, Toast.LENGTH_SHORT).show();
            }
            RennoZo.error(getClass().getSimpleName(), "Error comment unblock request.");
        }
    };

    /**
     * Loads the next page once the last item is fully visible. While showingError is set, paging
     * stops until the footer retry in onFooterAction or a reload.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            // The check passes once the last fully visible position reaches the final index. For
            // example, with 20 items, position 19 gives 19 >= 19. Because it runs on every scroll
            // event at the bottom, the request is sent only when hasMore is true and no paging
            // error is pending.
            final boolean hasViewedAllItems = lastVisibleItem >= layoutManager.getItemCount() - 1;
            if (hasViewedAllItems && !showingError && replyListClient.hasMore()) {
                replyListClient.requestReplies();
            }
        }
    };

    /**
     * Initializes the library before sending a page view for the reply-list screen with the given
     * version string. onSuccess passes the first of its two strings after adding the empty state,
     * and the second after adding replies.
     */
    private void logScreen(String ver) {
        AppUtil.initLibrary(getContext());
        pageViewSender.send(new PageView(ScreenName.LIST_COMMENT_REPLAY, ver, "", ""));
    }

    public CommentReplyFragment() {
        // Required empty public constructor
    }

    /**
     * Runs from onResume to log impressions for what the adapter already holds. Each
     * BoldCommentItem is logged on its own to the reaction-list logger. IndentedCommentItems are
     * gathered and logged as one list, and any other row is skipped.
     */
    private void refreshItemsState(boolean hasContent) {
        actionLogger.setHasContent(hasContent);
        actionLogger.getScreenLogger().logImpression();

        List<AdapterItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AdapterItem item = adapter.getItem(i);
            if (item instanceof BoldCommentItem) {
                actionLogger.getReactionListLogger().logItem(getContext(), item);
            } else if (item instanceof IndentedCommentItem) {
                items.add(item);
            }
        }
        actionLogger.getListLogger().logList(getContext(), items);
        actionLogger.getFormLogger().logImpression();
        actionLogger.getEventLogger().logImpression();
    }

    /**
     * リプライリストを取得し直します
     */
    private void reloadReplies() {
        if (replyListClient == null) {
            return;
        }
        showingError = false;
        replyListClient.reset();
        replyListClient.requestReplies();
    }

    /**
     * コメントIDによる投稿の削除
     */
    private void removeComment(final String commentId) {
        // Scans the adapter for a CommentItem whose id matches. A match at index 0 is the parent:
        // the activity receives RESULT_OK with key_comment_id and finishes, and the loop breaks.
        // Any other match is removed from the adapter, and the whole list is redrawn at the end.
        final List<AdapterItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommentItem) {
                final CommentData data = ((CommentItem) items.get(i)).getData();
                final String obtainedId = data.getCommentId();

                // 意図したコメントの削除であれば処理
                if (obtainedId.equals(commentId)) {
                    // 親コメントの場合は、詳細ページを閉じる
                    if (i == 0) {
                        final Activity activity = getActivity();
                        final Intent intent = new Intent();
                        intent.putExtra("key_comment_id", commentId);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        break;
                    }
                    adapter.removeAt(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 指定したIDの子ビューを表示します
     */
    private void showChildView(int id) {
        // Turns the view id into its child index. An id that is not a direct child gives -1 and
        // leaves the shown child as it was.
        int showingChild = viewAnimator.indexOfChild(viewAnimator.findViewById(id));
        if (showingChild < 0) {
            return;
        }
        viewAnimator.setDisplayedChild(showingChild);
    }

    private boolean hasShareData() {
        // Both fields are filled only by onSuccess, so sharing does nothing before the first
        // successful load.
        return shareTitle != null && shareUrl != null;
    }

    /**
     * Either id may be null. onActivityCreated then shows the error child and sends no request.
     */
    public static CommentReplyFragment newInstance(@Nullable String commentId, @Nullable String contentId) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_comment_id", commentId);
        bundle.putString("key_content_id", contentId);
        CommentReplyFragment fragment = new CommentReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoginStarted() {
    }

    @Override
    public void onItemLongPress(CommentItem item) {
        final CommentData data = item.getData();
        final CommentCopyDialogFragment fragment = CommentCopyDialogFragment.Factory.newInstance(data);
        getChildFragmentManager()
                .beginTransaction()
                .add(fragment, "comment_delete_dialog").commitAllowingStateLoss();
    }

    @Override
    public void onReactionCancelled(CommentItem item, CommentReaction.State state) {
        // Adds one to getUltIndex before logging, so a value of 0 is logged as position 1. The
        // same offset is used by every item-logging callback below.
        final int ultIndex = item.getData().getUltIndex() + 1;
        actionLogger.getItemLogger(item).logReactionCancelled(state, ultIndex);
    }

    @Override
    public void onPrimaryButtonClick(int requestCode, int resultCode) {
        // Sends the delete that onDeleteComment prepared. The result arrives at deleteListener.
        commentClient.deleteComment();
    }

    @Override
    public void onShareClick(CommentItem item) {
    }

    /**
     * コメント読み込み完了時の処理。
     * viewにリストをセット、一覧にリプライ表示する
     */
    @Override
    public void onSuccess(CommentListResponseData responseData) {
        // Each response stops the pull-to-refresh spinner, including one started by the refresh
        // menu item. A null response or a null reply list switches to the error child with the
        // EMPTY_LIST error.
        if (isDetached()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        adapter.clear();

        if (responseData == null || responseData.getUserCommentDataList() == null) {
            errorFragment.setError(jp.co.weltalin.android.news.v2.domain.Error.EMPTY_LIST);
            showChildView(R.id.comment_reply_error_container);
            return;
        } else {
            showChildView(R.id.comment_reply_list_container);
        }
        // Share data is updated whenever parent data comes with a response, and from then on the
        // share menu item works.
        if (responseData.getParentCommentData() != null) {
            shareUrl = responseData.getParentCommentData().getShareUrl();
            shareTitle = responseData.getParentCommentData().getShareTitle();
        }
        CommentReactionCache cache = new CommentReactionCache(getContext());

        final List<CommentData> userCommentDataList = responseData.getUserCommentDataList();
        // リプライ一覧１ページ目の場合（startIndex == 1）
        if (responseData.getStartIndex() == 1) {
            /// 一番上までスクロールする。
            recyclerView.scrollToPosition(0);
            // On the first page the adapter is reset, so the parent added next sits at index 0,
            // which removeComment and deleteListener rely on. A visible parent becomes a
            // BoldCommentItem, and a hidden one becomes a CommentLinkItem with arguments (false,
            // true).
            adapter.reset();
            adapter.notifyDataSetChanged();

            actionLogger.setHasContent(userCommentDataList.size() != 0);
            // 親コメント表示
            final CommentData parentData = responseData.getParentCommentData();
            if (parentData != null) {
                final int dig = cache.getReactionType(parentData.getCommentId());

                if (parentData.isVisible()) {
                    final CommentItem commentItem = new BoldCommentItem(this, parentData, dig, contentId);
                    commentItem.setListener(this);
                    adapter.add(commentItem);
                    actionLogger.getReactionListLogger().logItem(getContext(), commentItem);
                } else {
                    final CommentLinkItem commentItem = new CommentLinkItem(getContext(), parentData, false, true);
                    commentItem.setListener(this);
                    adapter.add(commentItem);
                }

                if (getActivity() != null) {
                    // The activity title shows the parent author's name through the comment_user
                    // format string.
                    final String title = getString(R.string.comment_user, parentData.getName());
                    getActivity().setTitle(title);
                }
            }

            ((CommentListActivity) getActivity()).refreshFooterBar(true);

            actionLogger.getScreenLogger().logImpression();
            actionLogger.getFormLogger().logImpression();
            actionLogger.getEventLogger().logImpression();

            // 投稿がゼロの場合
            if (userCommentDataList.size() == 0) {
                adapter.addEmptyState();
                adapter.notifyDataSetChanged();
                logScreen("2080463791");
                return;
            }
        }
        // リプライ一覧をセット
        List<AdapterItem> items = new ArrayList<>();
        // Every reply is appended after the existing items: visible ones as IndentedCommentItem
        // with their cached reaction, hidden ones as CommentLinkItem with arguments (false,
        // false).
        for (CommentData replyData : userCommentDataList) {
            if (replyData.isVisible()) {
                final int dig = cache.getReactionType(replyData.getCommentId());
                final CommentItem commentItem = new IndentedCommentItem(this, replyData, dig, contentId);
                commentItem.setListener(this);
                items.add(commentItem);
            } else {
                final CommentLinkItem commentItem = new CommentLinkItem(getContext(), replyData, false, false);
                commentItem.setListener(this);
                items.add(commentItem);
            }
        }
        adapter.addAll(items);
        logScreen("2080463790");
        actionLogger.getListLogger().logList(getContext(), items);

        // The footer is added only while the client reports more pages. Its listener is this
        // fragment, so its action reaches onFooterAction.
        if (replyListClient.hasMore()) {
            adapter.addFooter(0, this);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserClick(final String userId) {
        // When the user is logged in, sends unblockUser for the id, with the result going to
        // unblockUserListener. Otherwise the login comes first, and the request is sent only if
        // the login succeeded. After that, the sync-browser activity is started and the login
        // promotion check is recorded.
        if (OldCybeVio.isLoggedIn(getContext())) {
            new CommentUserBlockClient.Builder(getContext()).setCallback(unblockUserListener).build().unblockUser(userId);
        } else {
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(final boolean hasLogin) {
                    if (!hasLogin) return;

                    new CommentUserBlockClient.Builder(getContext()).setCallback(unblockUserListener).build().unblockUser(userId);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                }
            });
        }
    }

    @Override
    public void onCommentButtonClick(View v) {
        actionLogger.getFormLogger().logTap("form");
    }

    @Override
    public void onShareClicked(View v) {
        actionLogger.getCommentMenuLogger().logShareClick();
    }

    @Override
    public void onReactionChanged(CommentItem target, CommentReaction.State currentState) {
        final int ultIndex = target.getData().getUltIndex() + 1;
        actionLogger.getItemLogger(target).logReactionChanged(currentState, ultIndex);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The error fragment is added to its container before any path can show it, and the
        // adapter is attached before any response can fill it.
        super.onActivityCreated(savedInstanceState);

        errorFragment = RetryErrorFragment.newInstance(jp.co.weltalin.android.news.v2.domain.Error.DEFAULT);
        getChildFragmentManager().beginTransaction().add(R.id.comment_reply_error_container, errorFragment).commit();
        adapter = new CommentFeedAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // コンテンツ未選択の場合、エラーページを表示する
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(commentId)) {
            showChildView(R.id.comment_reply_error_container);
            return;
        }
        commentClient = new CommentClient.Builder(getContext()).setCallback(deleteListener).build();

        // リクエスト設定
        replyListClient = new CommentReplyListClient.Builder(getContext()).setIds(contentId, commentId).setCallback(this).build();
        replyListClient.requestReplies();
    }

    @Override
    public void onCommentDialog(CommentItem target) {
        final int ultIndex = target.getData().getUltIndex() + 1;
        // The key is "dig_self" when the comment is the user's own and "dig_cmt" otherwise. It is
        // logged next to the item's one-based position.
        final String key = target.getData().isMe() ? "dig_self" : "dig_cmt";
        actionLogger.getItemLogger(target).logDig(ultIndex);
        actionLogger.getCommentMenuLogger().logDigType(key);
    }

    @Override
    public void onMoreClick(CommentItem target) {
        final int ultIndex = target.getData().getUltIndex() + 1;
        actionLogger.getItemLogger(target).logItemClick(ultIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // リスト表示中の場合のみ
            if (viewAnimator.getDisplayedChild() == viewAnimator.indexOfChild(viewAnimator.findViewById(R.id.comment_reply_list_container))) {
                final CommentData data2 = (CommentData) data.getSerializableExtra(CommentData.class.getSimpleName());
                // 最後のアイテムが表示されているか
                final boolean showingLastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;

                // When the bottom of the list is not fully visible, a CommentPostedFragment is
                // added to post_frame2 through the parent fragment manager so the user still sees
                // the post.
                if (!showingLastItem) {
                    // 投稿後のレスポンスデータをトーストで通知
                    CommentPostedFragment fragment = CommentPostedFragment.newInstance(data2.getProfileImageUrl(), data2.getDisplayName(), data2.getText(), false);
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.comment_posted_toast_in, 0)
                            .add(R.id.post_frame2, fragment)
                            .commitAllowingStateLoss();
                }

                // 表示中のロードを削除してコメント更新
                final int pendingItemIndex = adapter.indexOfPendingItem();
                if (pendingItemIndex != -1) {
                    adapter.notifyItemRemoved(pendingItemIndex);
                }

                // A freshly posted reply is given reaction type 0.
                final int id = 0;
                final CommentItem item = new IndentedCommentItem(this, data2, id, contentId);
                // 上限チェック
                if (adapter.getItemCount() >= 1000 || replyListClient.hasMore()) {
                    return;
                }

                adapter.add(item);

                // Notifies an insert at the new last index. The list scrolls to it only when the
                // bottom was already fully visible before the post.
                adapter.notifyItemInserted(adapter.getItemCount() - 1);

                // 一番下に本文があれば追従
                if (showingLastItem) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commentId = getArguments().getString("key_comment_id");
            contentId = getArguments().getString("key_content_id");
        }
        setHasOptionsMenu(true);
        getActivity().setTitle("");

        actionLogger = new CommentActionLogger();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuHandler) {
        menuHandler.inflate(R.menu.comment_detail_menu, menu);
        menu.findItem(R.id.action_share).setVisible(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 親レイアウト inflate
        viewAnimator = (ViewAnimator) inflater.inflate(R.layout.fragment_comment_reply_v3, container, false);

        // リプライ一覧表示画面
        recyclerView = (RecyclerView) viewAnimator.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // 下スクロール更新コンポーネント
        swipeRefreshLayout = (SwipeRefreshLayout) viewAnimator.findViewById(R.id.reply_list_swipereflesh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.news_colors));
        swipeRefreshLayout.setOnRefreshListener(this);

        ((CommentListActivity) getActivity()).attachScrollView(recyclerView);
        // The progress container stays on screen until onSuccess or onError chooses list or error.
        showChildView(R.id.comment_reply_progress_container);

        return viewAnimator;
    }

    @Override
    public void onDestroyView() {
        if (replyListClient != null) {
            replyListClient.cancelRequest();
        }
        if (commentClient != null) {
            commentClient.cancelRequest();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onError(int errorCode) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);

        // フッターバーを表示
        ((CommentListActivity) getActivity()).setFooterBarVisible(true);

        if (adapter.getItemCount() == 0) {
            jp.co.weltalin.android.news.v2.domain.Error error = jp.co.weltalin.android.news.v2.domain.Error.Companion.fromApiErrorCode(errorCode);
            if (error == jp.co.weltalin.android.news.v2.domain.Error.SERVER || error == jp.co.weltalin.android.news.v2.domain.Error.DEFAULT || error == jp.co.weltalin.android.news.v2.domain.Error.NOT_FOUND) {
                error = jp.co.weltalin.android.news.v2.domain.Error.COMMENT;
            }
            errorFragment.setError(error);
            showChildView(R.id.comment_reply_error_container);
        } else {
            showingError = true;
            final jp.co.weltalin.android.news.v2.domain.Error error = jp.co.weltalin.android.news.v2.domain.Error.Companion.fromApiErrorCode(errorCode);
            final int itemIndex = adapter.setFooterState(1, error);
            if (itemIndex != -1) {
                adapter.notifyItemChanged(itemIndex);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Share logs the tap and then does nothing more until share data exists. Refresh shows the
        // spinner and reloads from the first page. Any other item returns false so other handlers
        // can process it.
        switch (item.getItemId()) {
            case R.id.action_share:
                actionLogger.getScreenLogger().logShare();
                shareComment();
                return true;
            case R.id.action_refresh:
                actionLogger.getScreenLogger().logRefresh();
                // The spinner is started by hand here; onSuccess or onError turns it off.
                swipeRefreshLayout.setRefreshing(true);
                reloadReplies();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRefresh() {
        reloadReplies();
        actionLogger.getScreenLogger().logPullRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        int showingChild = viewAnimator.getDisplayedChild();
        int showingId = viewAnimator.indexOfChild(viewAnimator.findViewById(R.id.comment_reply_list_container));
        CommentListActivity activity = (CommentListActivity) getActivity();
        if (showingChild == showingId) {
            if (adapter.getReplyFooterItem() != null) {
                logScreen("2080463791");
                refreshItemsState(false);
            } else {
                logScreen("2080463790");
                refreshItemsState(true);
            }
            activity.refreshFooterBar(true);
        } else {
            activity.setFooterBarVisible(false);
        }
    }

    @Override
    public void onMyPageButtonClick(View v) {
        actionLogger.getFormLogger().logTap("prof");
    }

    @Override
    public boolean isEventConsumed() {
        actionLogger.getScreenLogger().logBackPressed();
        return false;
    }

    @Override
    public boolean isEventActive() {
        actionLogger.getEventLogger().logEventActive();
        return false;
    }

    @Override
    public String getCommentSourceId() {
        return "reply";
    }

    @Override
    public void onReplyClick(CommentItem target) {

    }

    @Override
    public void onProfileClick(CommentItem target) {
        final int ultIndex = target.getData().getUltIndex() + 1;
        actionLogger.getItemLogger(target).logProfile(ultIndex);
    }

    @Override
    public void onFooterAction() {
        showingError = false;
        final int itemIndex = adapter.setFooterState(0, null);
        if (itemIndex != -1) {
            adapter.notifyItemChanged(itemIndex);
        }
        replyListClient.requestReplies();
    }

    @Override
    public void onSecondaryButtonClick(int requestCode, int resultCode) {
        if (isDetached() || progressDialog.isDetached()) {
            return;
        }
        progressDialog.dismiss();
    }

    @Override
    public void onRetry() {
        showChildView(R.id.comment_reply_progress_container);
        reloadReplies();
    }

    @Override
    public void onUnblockUser(final String userId) {
        if (OldCybeVio.isLoggedIn(getContext())) {
            new CommentUserBlockClient.Builder(getContext()).setCallback(blockUserListener).build().blockUser(userId);
        } else {
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(final boolean hasLogin) {
                    if (!hasLogin) return;

                    new CommentUserBlockClient.Builder(getContext()).setCallback(blockUserListener).build().blockUser(userId);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                }
            });
        }

        actionLogger.getCommentMenuLogger().logUnblock();
    }

    @Override
    public void onDeleteComment(String commentId) {
        // Only prepares the target. The request is sent from onPrimaryButtonClick once the dialog
        // answers.
        commentClient.setTargetComment(contentId, commentId);

        // コメント削除
        progressDialog = StateDialogFragment.newInstance(1, getString(R.string.comment_delete), null, 0, true, 2);
        getChildFragmentManager().beginTransaction().add(progressDialog, "comment_delete_dialog").commitAllowingStateLoss();

        actionLogger.getCommentMenuLogger().logDelete();
    }

    /**
     * Returns silently until share data exists. Otherwise it fills the summary share template with
     * the parent's title and URL and shows the share dialog.
     */
    private void shareComment() {
        if (!hasShareData()) {
            return;
        }

        final ShareDialogFragment.ShareData shareData = new ShareDialogFragment.ShareData();
        shareData.setTemplate(R.string.news_share_template_summary).setTitle(shareTitle).setUrl(shareUrl);
        ShareDialogFragment.display(requireFragmentManager(), shareData);
    }

    private void showErrorDialog(String dialogTitle, String dialogMessage) {
        // Only the negative button text is set. The key listener dismisses the dialog on any key
        // and returns true, and the back press dismisses it as well. Committing with state loss
        // allowed lets the dialog be added from the asynchronous block callback.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.createWithTitleAndMessage(dialogTitle, dialogMessage);
        alertDialogFragment.setNegativeText(getString(R.string.comment_reply_error_dialog_confirm_button_text));
        alertDialogFragment.setKeyListener(new AlertDialogFragment.KeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                dialogInterface.dismiss();
                return true;
            }

            @Override
            public void onBackPressed(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(alertDialogFragment, "max_reply_block_limit_dialog");
        ft.commitAllowingStateLoss();
    }
}
