/*
 * Shows one content item's comment thread as a paged, pull-to-refresh list, with ranking and
 * promotional rows, sorting, sharing, user blocking and deletion of the user's own comment. The
 * root ViewAnimator shows child 1 while loading, child 0 once a page arrives and child 2 when the
 * error fragment is needed. An activity-scoped CommentListViewModel pushes list pages, errors and
 * ranking items to observers here. Those observers feed CommentListBuilder, which holds the
 * assembled list, and each change goes to FeedAdapter through submitItems. onCreate must create
 * the logger before onCreateView finds the views, and both must finish before onActivityCreated
 * builds the adapter, subscribes and starts the first load.
 */
package jp.co.weltalin.android.news.app.fragment.comment;

import analytics.LogItem;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.navigation.UrlOpener;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.app.fragment.RetryErrorFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.action.CommentFooterBarController;
import jp.co.weltalin.android.news.libs.comment.data.CommentArticleData;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteResultData;
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData;
import jp.co.weltalin.android.news.libs.comment.model.CommentClient;
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache;
import jp.co.weltalin.android.news.libs.comment.model.CommentUserBlockClient;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.app.ad.AdAction;
import jp.co.weltalin.android.news.v2.app.video.ErrorItem;
import jp.co.weltalin.android.news.v2.domain.CommentatorType;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;

import kotlin.Pair;

import comment.feed.CommentListBuilder;

import comment.items.AdapterItem;
import comment.items.ArticleItem;
import comment.items.CommentHeaderViewHolder;
import comment.items.CommentItem;
import comment.items.CommentLinkItem;
import comment.items.CommentSortItem;
import commentview.NewsTextItem;
import comment.items.NewsTextViewHolder;
import comment.items.RankingItem;
import comment.items.ReplyCountCompactItem;
import comment.items.ReplyCountItem;
import comment.items.ShareCommentItem;
import comment.items.ThumbsUpCommentItem;

/**
 <p>スレッド一覧を表示する</p>
 */
public class CommentListFragment extends Fragment
        implements
        RetryErrorFragment.RetryListener,
        ActivityEventListener,
        CommentItem.CommentActionListener,
        CommentLinkItem.CommentUserClickListener,
        CommentMenuDialog.MenuListener,
        SwipeRefreshLayout.OnRefreshListener,
        StateDialogFragment.StateDialogListener,
        CommentFooterBarController.ControlListener {

    /**
     * Holds all list state (article, sort header, my comment, comments, ranking groups, loading
     * and error footers); every change here is followed by a submitItems call so the adapter
     * mirrors it.
     */
    private CommentListBuilder commentListManager = new CommentListBuilder();

    /**
     * Created in onCreate, before any callback that sends beacons can run.
     */
    private logging.CommentLogger commentLogger;
    /**
     * Built in onActivityCreated and rebuilt by recreateClient, always with deleteResultCallback;
     * onDeleteConfirmed stores the target on it and onDestroyView cancels its pending request.
     */
    private CommentClient commentClient;
    private ViewAnimator viewAnimator;
    /**
     * Starts as the "key_content_id" argument and may be null; storeContentId fills it from the
     * first page's topics only while it is still empty.
     */
    private String contentId;
    private RetryErrorFragment errorFragment;
    /**
     * Assigned only in onDeleteConfirmed; onSecondaryButtonClick and both deleteResultCallback
     * branches dereference it, so they rely on a delete having been confirmed first.
     */
    private StateDialogFragment progressDialog;

    private CompositeDisposable disposables = new CompositeDisposable();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup headerContainer;
    private ViewGroup topicsContainer;
    private RecyclerView recyclerView;
    private comment.feed.FeedAdapter adapter;
    private CommentListViewModel viewModel;
    private CommentArticleData articleData;
    private ViewGroup scrollTopContainer;

    /**
     * Receives each loaded page paired with a flag that is passed straight to setLoading. A start
     * index of 1 marks a first page, which rebuilds the header parts; every page, the first
     * included, then has its user comments appended.
     */
    private Observer<Pair<CommentListResponseData, Boolean>> listResponseObserver = new Observer<Pair<CommentListResponseData, Boolean>>() {
        @Override
        public void onChanged(@Nullable Pair<CommentListResponseData, Boolean> responsePair) {
            // Both guards skip UI work once the fragment has no host activity, because later steps
            // cast getActivity() to CommentListActivity.
            if (isDetached()) return;
            if (getActivity() == null) return;

            // Clears the spinner whether it was started by a swipe or by the reload menu item.
            swipeRefreshLayout.setRefreshing(false);

            CommentListResponseData commentListResponseData = responsePair.getFirst();
            Boolean isLast = responsePair.getSecond();

            // A missing response or missing comment list is treated as an empty thread and
            // switches to the error child with EMPTY_LIST.
            if (commentListResponseData == null || commentListResponseData.getUserCommentDataList() == null) {
                errorFragment.setError(jp.co.weltalin.android.news.v2.domain.Error.EMPTY_LIST);
                viewAnimator.setDisplayedChild(2);
                return;
            }

            viewAnimator.setDisplayedChild(0);
            List<CommentData> comments = commentListResponseData.getUserCommentDataList();
            boolean emptyComment = comments.size() == 0;
            // First page: scrolling to the top and resetting the builder makes a reload or sort
            // change replace the old list instead of appending to it.
            if (commentListResponseData.getStartIndex() == 1) {
                recyclerView.scrollToPosition(0);
                commentListManager.reset();
                commentLogger.setHasComments(!emptyComment);

                // The news text and the sort header are bound directly into containers outside the
                // RecyclerView, while the same article, button and sort items are also stored in
                // the builder.
                if (commentListResponseData.getTopics() != null) {
                    final ArticleItem articleItem = new ArticleItem(getContext(), commentListResponseData.getTopics());
                    commentListManager.setArticle(articleItem);

                    final NewsTextItem topicsItem = new NewsTextItem(commentListResponseData.getTopics());
                    new NewsTextViewHolder(topicsContainer).bind(topicsItem, onContentClick);

                    // 記事に戻る追加
                    commentListManager.setButton(topicsItem);


                    final CommentSortItem commentSortItem = new CommentSortItem(commentListResponseData.getTopics(),
                            viewModel.getSort());
                    commentListManager.setSortItem(commentSortItem);

                    CommentHeaderViewHolder headerViewHolder = new CommentHeaderViewHolder(headerContainer);
                    headerViewHolder.bind(commentSortItem, onEmptyAction, onSortChanged);

                    commentLogger.topicsLogger().sendView();
                    articleData = commentListResponseData.getTopics();

                    // Updates the activity's footer message and fills contentId when the fragment
                    // was created without one.
                    storeContentId(articleData.getContentId());
                }

                // The user's own comment is shown as a compact item, using the reaction type
                // cached locally for its comment id.
                if (commentListResponseData.getCommentTopData() != null) {
                    CommentReactionCache reactionCache = new CommentReactionCache(getContext());
                    int reactionType = reactionCache.getReactionType(commentListResponseData.getCommentTopData().getCommentId());

                    ReplyCountCompactItem myItem = new ReplyCountCompactItem(CommentListFragment.this, commentListResponseData.getCommentTopData(),
                            reactionType, contentId);
                    myItem.setListener(CommentListFragment.this);
                    commentListManager.setMyComment(myItem);

                    commentLogger.myCommentLogger().sendItemView(getContext(), myItem);
                }

                // Author comments are built with isFirstPage true, so visible ones become
                // ThumbsUpCommentItem; they are stored and logged by commentator type only when at
                // least one exists.
                List<AdapterItem<?, CommentData>> items =
                        createCommentItems(commentListResponseData.getCommentAuthorData(), true);

                if (items.size() > 0) {
                    commentListManager.setComments(items);

                    showCommentsByType(items);
                }

                ((CommentListActivity) getActivity()).refreshFooterBar(true);
                commentLogger.headerLogger().sendView();
                commentLogger.postFormLogger().sendView();
                commentLogger.footerBarLogger().sendView();
            }

            // Regular comments always use isFirstPage false, so visible ones become
            // ReplyCountItem; the server's total result count goes to the builder along with them.
            List<AdapterItem<?, CommentData>> items =
                    createCommentItems(commentListResponseData.getUserCommentDataList(), false);

            commentListManager.appendComments(items, commentListResponseData.getTotalResults());
            commentLogger.commentListLogger().sendViews(getContext(), items);

            // PVビーコン send
            viewModel.sendPageView("2080463787");

            // The loading footer state is set from the paired flag, and buildItems then produces
            // the complete list in one submission.
            commentListManager.setLoading(isLast);

            adapter.submitItems(commentListManager.buildItems());
        }
    };
    /**
     * On a failed load, a list that is still empty shows the full error screen; if rows already
     * exist, the error becomes an inline list item instead.
     */
    private Observer<jp.co.weltalin.android.news.v2.domain.Error> errorObserver = new Observer<jp.co.weltalin.android.news.v2.domain.Error>() {
        @Override
        public void onChanged(@Nullable jp.co.weltalin.android.news.v2.domain.Error error) {
            if (isDetached()) return;
            if (getActivity() == null) return;

            swipeRefreshLayout.setRefreshing(false);
            ((CommentListActivity) getActivity()).setFooterBarVisible(true);
            if (adapter.getItemCount() == 0) {
                // SERVER, DEFAULT and NOT_FOUND are all shown as the comment-specific COMMENT
                // error; any other error is shown as it is.
                if (error == jp.co.weltalin.android.news.v2.domain.Error.SERVER || error == jp.co.weltalin.android.news.v2.domain.Error.DEFAULT
                        || error == jp.co.weltalin.android.news.v2.domain.Error.NOT_FOUND) {
                    errorFragment.setError(jp.co.weltalin.android.news.v2.domain.Error.COMMENT);
                } else {
                    errorFragment.setError(error);
                }
                viewAnimator.setDisplayedChild(2);
            } else {
                // スレッド読み込み済みの場合、プログレスを消すためエラーをセットする
                if (viewModel.getLoadedCount() == 0) {
                    Toast.makeText(getContext(), R.string.toast_comment_error, Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                }
                adapter.submitItems(commentListManager.setError(error));
            }
        }
    };
    /**
     * Kotlin function adapters passed to FeedAdapter and CommentHeaderViewHolder; each forwards to
     * a private helper that returns null for Unit.
     */
    final Function0<Unit> onEmptyAction = () -> {
        return onRetryTopics();
    };
    final Function1<CommentSort, Unit> onSortChanged = sort -> {
        return onSortSelected(sort);
    };
    final Function1<Object, Unit> onContentClick = o -> {
        return onContentClicked(o);
    };
    /**
     * Gives the adapter the activity's footer view, or null when the host is not a
     * CommentListActivity.
     */
    private View getCommentListHeader() {
        if (getActivity() instanceof CommentListActivity) {
            return ((CommentListActivity) getActivity()).getFooterView();
        }
        return null;
    }
    /**
     * Called for each ranking emission; the builder merges the raw list into its groups and
     * returns the full item list to display.
     */
    private void appendItems(List items) {
        List<Object> adapterItems = commentListManager.setCommentGroups(items);

        adapter.submitItems(adapterItems);
    }

    /**
     * The id is stored in the arguments so it survives recreation, and onActivityCreated reads it
     * back under the same key; null is allowed and later replaced from the first page's topics.
     */
    public static CommentListFragment newInstance(@Nullable String contentId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString("key_content_id", contentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits one batch by commentator type so each type gets its own view beacon; anything not
     * PROFESSIONAL or CELEBRITY counts as general. For 2 professional and 3 general items,
     * professional gets 2 and general gets 3, while celebrity sends nothing.
     */
    private void showCommentsByType(List<AdapterItem<?, CommentData>> items) {
        List<AdapterItem<?, CommentData>> professionalList = new ArrayList<>();
        List<AdapterItem<?, CommentData>> celebrityList = new ArrayList<>();
        List<AdapterItem<?, CommentData>> generalList = new ArrayList<>();
        for (AdapterItem<?, CommentData> item : items) {
            CommentatorType commentatorType = item.getData().getCommentatorType();
            switch (commentatorType) {
                case PROFESSIONAL:
                    professionalList.add(item);
                    break;
                case CELEBRITY:
                    celebrityList.add(item);
                    break;
                default:
                    generalList.add(item);
                    break;
            }
        }
        // 件数が0の場合はFOTがないのでBeacon送信しない
        if (!professionalList.isEmpty()) {
            commentLogger.professionalCommentLogger().sendViews(getContext(), professionalList);
        }
        if (!celebrityList.isEmpty()) {
            commentLogger.celebrityCommentLogger().sendViews(getContext(), celebrityList);
        }
        if (!generalList.isEmpty()) {
            commentLogger.generalCommentLogger().sendViews(getContext(), generalList);
        }
    }

    /**
     * Resets the view model to the first page for this content and sort, then requests comments
     * and ranking; the first-page response resets the builder.
     */
    private void reloadComments(CommentSort sort) {
        viewModel.reset(contentId, sort);
        viewModel.load();
        viewModel.loadRanking();
    }

    /**
     * Re-sends view beacons for everything already displayed, so a return to the screen is logged
     * without reloading.
     */
    private void refreshCommentState(boolean hasComment) {
        commentLogger.setHasComments(hasComment);
        commentLogger.headerLogger().sendView();
        if (!commentListManager.getMyCommentItems().isEmpty()) {
            commentLogger.myCommentLogger().sendItemView(getContext(), commentListManager.getMyCommentItems().get(0));
        }
        if (commentListManager.hasArticleItems()) {
            commentLogger.topicsLogger().sendView();
        }
        //OTのBeaconは全部Other扱いなのでここでループ
        commentLogger.generalCommentLogger().sendViews(getContext(), commentListManager.getCommentItems());
        for (AdapterItem<?, CommentData> item : commentListManager.getCommentItems()) {
            CommentatorType commentatorType = item.getData().getCommentatorType();
            switch (commentatorType) {
                case PROFESSIONAL:
                    commentLogger.professionalCommentLogger().sendItemView(getContext(), item);
                    break;
                case CELEBRITY:
                    commentLogger.celebrityCommentLogger().sendItemView(getContext(), item);
                    break;
                default:
                    commentLogger.generalCommentLogger().sendItemView(getContext(), item);
                    break;
            }
        }
        commentLogger.commentListLogger().sendViews(getContext(), commentListManager.getComments());

        // リストの表示BeaconとImpressionビーコンを送信する
        viewModel.sendListBeacon(commentLogger.rankingLogger(), commentListManager.getViewableItems());

        commentLogger.postFormLogger().sendView();
        commentLogger.footerBarLogger().sendView();
    }

    /**
     * The share sheet fills the comment_share_message template with the comment text as title and
     * the share URL.
     */
    private void showShareDialog(@NonNull String commentText, @NonNull String shareUrl) {
        ShareDialogFragment.ShareData shareData = new ShareDialogFragment.ShareData();
        shareData.setTemplate(R.string.comment_share_message)
                .setTitle(commentText)
                .setUrl(shareUrl);
        ShareDialogFragment.display(requireFragmentManager(), shareData);
    }

    /**
     * Handles the scroll-to-top control and infinite loading on every scroll event.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Load more
            int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();

            // Scroll to top
            scrollTopContainer.setVisibility(layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);

            // Load more
            if (lastItem >= layoutManager.getItemCount() - 1  && !commentListManager.isEmpty() && !commentListManager.hasErrorItems()) {
                viewModel.load();
            }
        }
    };

    /**
     * Any key press or back press dismisses the alert; commitAllowingStateLoss lets network
     * callbacks show it even after the fragment's state has been saved.
     */
    private void showBlockDialog(String title, String message) {
        final AlertDialogFragment alertDialog = AlertDialogFragment.createWithTitleAndMessage(title, message);
        alertDialog.setNegativeText(getString(R.string.comment_alert_button));
        alertDialog.setKeyListener(new AlertDialogFragment.KeyListener() {
            @Override
            public void onBackPressed(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(alertDialog, "comment_block_dialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * On success, the builder updates that user's comments through blockUserComments and returns
     * the list to resubmit; a null result or a detached fragment is ignored.
     */
    private final api.ResultCallback<CommentUserBlockClient.BlockUser> unblockResultCallback = new api.ResultCallback<CommentUserBlockClient.BlockUser>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(CommentUserBlockClient.BlockUser blockUser) {
            if (blockUser == null || isDetached() || getActivity() == null) return;
            // スレッド下げの変更を反映させる
            List<Object> items = commentListManager.blockUserComments(blockUser.getUserId(), getActivity(), CommentListFragment.this);

            adapter.submitItems(items);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(int statusCode) {
            // Status -16 selects the error9/error10 title and message pair; any other status uses
            // error7/error8.
            if (statusCode == -16) {
                showBlockDialog(getString(R.string.comment_loading_error9), getString(R.string.comment_loading_error10));
            } else {
                showBlockDialog(getString(R.string.comment_loading_error7), getString(R.string.comment_loading_error8));
            }

            RennoZo.error(this.getClass().getSimpleName(), "Error comment unblock request.");
        }
    };
    // region Callback methods for etc Triggers
    /**
     * @inheritDoc
     */
    @Override
    public void onRetry() {
        // Shows the loading child again and reloads with the current sort, so a retry keeps the
        // user's chosen order.
        viewAnimator.setDisplayedChild(1);
        reloadComments(viewModel.getSort());
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isEventConsumed() {
        // Logs the back beacon and returns false, so the event is never reported as consumed here.
        commentLogger.headerLogger().sendBack();
        return false;
    }

    @Override
    public boolean isEventActive() {
        // Logs a footer bar click and likewise returns false.
        commentLogger.footerBarLogger().sendClick();
        return false;
    }

    @Override
    public String getScreenName() {
        return "cmtlist";
    }

    @Override
    public void recreateClient() {
        // Builds a new client with the same delete callback, replacing the one made in
        // onActivityCreated.
        commentClient = new CommentClient.Builder(getContext())
                .setCallback(deleteResultCallback)
                .build();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDeleteConfirmed(String commentId) {
        // This only records the target and opens the progress dialog. The delete request itself is
        // sent from onPrimaryButtonClick.
        commentClient.setTargetComment(contentId, commentId);

        // Adds the progress dialog through the child fragment manager, with state loss allowed, so
        // the dialog is shown even if the fragment's state was already saved.
        progressDialog = StateDialogFragment.newInstance(1,
                getString(R.string.comment_deleting),
                null, 0, true, 2);
        getChildFragmentManager().beginTransaction()
                .add(progressDialog, "comment_delete_dialog")
                .commitAllowingStateLoss();

        commentLogger.menuLogger().sendDelete();
    }

    @Override
    public void onUnblockClicked(String id) {
        // When logged in, the request goes out at once. Otherwise the same request goes out only
        // after a successful login, followed by the sync-browser activity and the login-promotion
        // check.
        if (OldCybeVio.isLoggedIn(getContext())) {
            // user block
            new CommentUserBlockClient.Builder(getContext())
                    .setCallback(unblockResultCallback)
                    .build()
                    .blockUser(id);

        } else {
            //ログインしていない状態でブロック解除を押したらログイン促進ダイアログを出してログインさせる
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(boolean isSuccess) {
                    if (!isSuccess) {
                        return;
                    }
                    // user block
                    new CommentUserBlockClient.Builder(getContext())
                            .setCallback(unblockResultCallback)
                            .build()
                            .blockUser(id);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                }
            });
        }
        // The block beacon is sent right after the request or the login prompt starts, whatever
        // their outcome.
        commentLogger.menuLogger().sendBlock();
    }

    @Override
    public void onProfileClick(CommentItem item) {
        // Section indexes in beacons are one more than the data's UltIndex, so an UltIndex of 0 is
        // logged as 1.
        final int sectionIndex = item.getData().getUltIndex() + 1;

        commentLogger.itemLogger(item).sendProfile(sectionIndex);
    }

    @Override
    public void onUserClick(String id) {
        // Same login handling as onUnblockClicked, but with blockResultCallback and unblockUser,
        // and without a beacon.
        if (OldCybeVio.isLoggedIn(getContext())) {
            // user block
            new CommentUserBlockClient.Builder(getContext())
                    .setCallback(blockResultCallback)
                    .build()
                    .unblockUser(id);

        } else {
            //ログインしていない状態でブロック解除を押したらログイン促進ダイアログを出してログインさせる
            OldCybeVio.login(getActivity(), new CybeVioListener() {
                @Override
                public void onLoginResult(boolean isSuccess) {
                    if (!isSuccess) {
                        return;
                    }
                    // user block
                    new CommentUserBlockClient.Builder(getContext())
                            .setCallback(blockResultCallback)
                            .build()
                            .unblockUser(id);
                    startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                    new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                }
            });
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onReactionChanged(CommentItem item, CommentReaction.State state) {
        final int sectionIndex = item.getData().getUltIndex() + 1;

        // A like on a ThumbsUpCommentItem is logged as an author like; any other item logs the
        // reaction state.
        if (item instanceof ThumbsUpCommentItem) {
            commentLogger.itemLogger(item).sendAuthorLike(sectionIndex);
        } else {
            commentLogger.itemLogger(item).sendReaction(state, sectionIndex);
        }
    }

    @Override
    public void onReactionCancelled(CommentItem item, CommentReaction.State state) {
        final int sectionIndex = item.getData().getUltIndex() + 1;

        commentLogger.itemLogger(item).sendReactionCancel(state, sectionIndex);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onReplyClick(CommentItem item) {
        final int sectionIndex = item.getData().getUltIndex() + 1;

        commentLogger.itemLogger(item).sendReply(sectionIndex);
    }

    @Override
    public void onItemLongPress(CommentItem commentItem) {
        // A long press opens the copy dialog for the item's comment data.
        CommentCopyDialogFragment commentCopyDialogFragment = CommentCopyDialogFragment.Factory.newInstance(commentItem.getData());

        getChildFragmentManager().beginTransaction()
                .add(commentCopyDialogFragment, "comment_delete_dialog")
                .commitAllowingStateLoss();

    }

    /**
     * @inheritDoc
     */
    @Override
    public void onShareClick(CommentItem item) {
        CommentData data = item.getData();

        // Items that are not shareable are ignored: no dialog and no beacon.
        if (item.getData().isShareable()) {
            showShareDialog(data.getShareTitle(), data.getShareUrl());

            final int sectionIndex = item.getData().getUltIndex() + 1;

            commentLogger.itemLogger(item).sendShare(sectionIndex);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onMoreClick(CommentItem item) {
        final int sectionIndex = item.getData().getUltIndex() + 1;

        commentLogger.itemLogger(item).sendMore(sectionIndex);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCommentDialog(CommentItem item) {
        final int sectionIndex = item.getData().getUltIndex() + 1;

        // The action type sent with the dialog beacon defaults to "dig_cmt", becomes "dig_athr"
        // for ThumbsUpCommentItem and "dig_self" for ShareCommentItem, with the ThumbsUp check
        // taking precedence.
        String actionType = "dig_cmt";

        if (item instanceof ThumbsUpCommentItem) {
            // （2）投稿者へのいいね
            actionType = "dig_athr";
        } else if (item instanceof ShareCommentItem) {
            actionType = "dig_self";
        }

        commentLogger.itemLogger(item).sendDialog(sectionIndex);
        commentLogger.menuLogger().sendDialogAction(actionType);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDismiss() {

    }

    /**
     * @inheritDoc
     */
    @Override
    public void onSecondaryButtonClick(int dialogId, int actionId) {
        // Cancelling the delete only dismisses the progress dialog while both it and this fragment
        // are still attached.
        if (!isDetached() && !progressDialog.isDetached()) {
            progressDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrimaryButtonClick(int dialogId, int actionId) {
        // Sends the delete for the target stored in onDeleteConfirmed; dialogId and actionId are
        // not checked, and the result arrives in deleteResultCallback.
        if (!isDetached()) {
            commentClient.deleteComment();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCommentButtonClick(View view) {
        commentLogger.postFormLogger().sendClick("form");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMyPageButtonClick(View view) {
        commentLogger.postFormLogger().sendClick("prof");
    }

    @Override
    public void onHelpClicked(View view) {
        commentLogger.menuLogger().sendHelp();
    }

    // endregion

    /**
     * @inheritDoc
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: the adapter must exist before the observers can submit to it, and
        // contentId must be read before the view model is refreshed and loaded.
        super.onActivityCreated(savedInstanceState);

        //エラー用フラグメント
        errorFragment = RetryErrorFragment.newInstance(jp.co.weltalin.android.news.v2.domain.Error.DEFAULT);
        // The retry error fragment fills the error child's container; its retries come back to
        // onRetry.
        getChildFragmentManager().beginTransaction()
                .add(R.id.comment_list_error_container, errorFragment)
                .commit();

        adapter = new comment.feed.FeedAdapter(
                requireContext(),
                onContentClick,
                onEmptyAction,
                onSortChanged,
                topic -> onTopicClicked(topic),
                adAction -> onAdClicked(adAction),
                video -> onVideoClicked(video),
                promo -> onPromoClicked(promo),
                () -> getCommentListHeader()
        );

        recyclerView.setAdapter(adapter);

        contentId = getArguments().getString("key_content_id");

        // Scoping the view model to the activity keeps loaded data and sort across fragment
        // recreation.
        viewModel = ViewModelProviders.of(getActivity()).get(CommentListViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // observers never touch stale views.
        viewModel.getCommentResultLiveData().observe(getViewLifecycleOwner(), listResponseObserver);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), errorObserver);
        viewModel.getRankingLiveData().observe(getViewLifecycleOwner(), items -> appendItems(items));

        // Points the view model at this content before the first comment and ranking loads.
        viewModel.refresh(contentId);

        commentClient = new CommentClient.Builder(getContext())
                .setCallback(deleteResultCallback)
                .build();

        viewModel.load();
        viewModel.loadRanking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode 1 with RESULT_OK carries the newly posted comment as a serializable extra
        // keyed by CommentData's simple class name; it is only handled while the list child is
        // showing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && viewAnimator.getDisplayedChild() == 0) {
            CommentData commentData = (CommentData) data.getSerializableExtra(CommentData.class.getSimpleName());
            final int lastVisibleItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();

            // The slide-in preview is added only when the list is scrolled away from the top,
            // where the new comment row itself would not be visible.
            if (lastVisibleItemPos != 0) {
                // プレビュー要素を作る
                CommentPostedFragment previewComment = CommentPostedFragment.newInstance(
                        commentData.getProfileImageUrl(),
                        commentData.getDisplayName(),
                        commentData.getText(),
                        true);

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_to_top, 0)
                        .add(R.id.comment_list_preview_container, previewComment)
                        .commitAllowingStateLoss();
            }

            // The posted comment becomes the compact "my comment" row with reaction type 0,
            // replacing any earlier one.
            ReplyCountCompactItem myItem = new ReplyCountCompactItem(this, commentData,
                    0, contentId);
            myItem.setListener(this);
            List<Object> items = commentListManager.setMyComment(myItem);
            adapter.submitItems(items);
        }

        // requestCode 101 with RESULT_OK removes the my-comment row.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //マイコメントを削除
            adapter.submitItems(commentListManager.setMyComment(null));
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the reload menu item handled in onOptionsItemSelected.
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.title_comment));
        commentLogger = new logging.CommentLogger();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_comment, menu);
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is the ViewAnimator itself; the view references found below are used
        // by the observers and listeners.
        viewAnimator = (ViewAnimator) inflater.inflate(R.layout.fragment_comment_list, container, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) viewAnimator.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // SwipeReflshLayoutの色表記
        swipeRefreshLayout = (SwipeRefreshLayout) viewAnimator.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        swipeRefreshLayout.setOnRefreshListener(this);

        headerContainer = (ViewGroup) viewAnimator.findViewById(R.id.comment_list_top);
        topicsContainer = (ViewGroup) viewAnimator.findViewById(R.id.commentListContainer_news_text);
        scrollTopContainer = (ViewGroup) viewAnimator.findViewById(R.id.commentListContainer_scroll_top);

        // Shows the loading child until the first response or error switches it.
        viewAnimator.setDisplayedChild(1);

        ((CommentListActivity) getActivity()).attachScrollView(recyclerView);
        return viewAnimator;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDestroyView() {
        // Cancels any in-flight delete so its callback does not run against a destroyed view;
        // disposables is disposed afterwards.
        commentClient.cancelRequest();
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroyView();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the reload item is handled; any other item returns false.
        if (item.getItemId() != R.id.comment_list_reload) {
            return false;
        }

        // Refresh
        commentLogger.headerLogger().sendReload();
        // The menu reload sets the spinner by hand, unlike a swipe; the list or error observer
        // clears it.
        swipeRefreshLayout.setRefreshing(true);
        reloadComments(viewModel.getSort());
        return true;
    }

    @Override
    public void onRefresh() {
        // The swipe layout shows its own spinner here; the reload keeps the current sort.
        reloadComments(viewModel.getSort());
        commentLogger.headerLogger().sendPullRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommentListActivity activity = (CommentListActivity) getActivity();
        // Child 0 means a page has been shown, so view beacons are re-sent for the current
        // contents, with the page view id chosen by whether the builder is empty.
        if (viewAnimator.getDisplayedChild() == 0) {//コメントがセットされていたら
            if (commentListManager.isEmpty()) {
                // リストの表示BeaconとImpressionビーコンを送信する
                refreshCommentState(false);
                viewModel.sendPageView("2080463788");
            } else {
                refreshCommentState(true);
                // PVビーコン send
                viewModel.sendPageView("2080463787");
            }
            activity.refreshFooterBar(true);
        } else {
            // The footer bar stays hidden while loading or showing an error; the error observer
            // makes it visible again.
            activity.setFooterBarVisible(false);
        }
    }

    private Unit onRetryTopics() {
        // The empty-list action is only logged here.
        commentLogger.sortLogger().sendEmptyAction();
        return null;
    }

    private Unit onSortSelected(CommentSort sort) {
        // Reloads only when the sort actually changes, but the sort beacon is sent even when the
        // same sort is picked again.
        if (viewModel.getSort() != sort) {
            reloadComments(sort);
        }

        commentLogger.sortLogger().sendSortChange(sort);
        return null;
    }

    private Unit onContentClicked(Object item) {
        // Only NewsTextItem clicks open the article detail, using the news item's content id and
        // title; other objects are ignored.
        if (item instanceof NewsTextItem) {
            // TopicsのBeacon送信
            commentLogger.topicsLogger().sendClick();
            NewsTextItem newsWrapper = (NewsTextItem) item;

            DetailBuilder.create(requireContext())
                    .setContentId(newsWrapper.getNews().getContentId())
                    .setTitle(newsWrapper.getNews().getTitle())
                    .start();
        }
        return null;
    }
    private Unit onTopicClicked(RankingItem items) {
        // Opens the ranked article first, then sends the click beacon through the view model.
        DetailBuilder.create(requireContext())
                .setContentId(items.getContentId())
                .setTitle(items.getTitle())
                .start();

        viewModel.sendClickBeacon(commentLogger.rankingLogger(), items);
        return null;
    }
    private Unit onAdClicked(AdAction adAction) {
        // Ad rows open their URL with the host activity.
        new UrlOpener(requireActivity()).openUrl(adAction.getUrl());
        return null;
    }
    /**
     * The adapter's video callback receives an ErrorItem and acts as a retry: clearing the error
     * and showing the loading footer lets the scroll listener load again.
     */
    private Unit onVideoClicked(ErrorItem videoItem) {
        // retry
        commentListManager.setError(null);
        adapter.submitItems(commentListManager.setLoading(true));
        viewModel.load();

        return null;
    }
    private Unit onPromoClicked(LogItem item) {
        // Promo rows only send an item beacon through the view model.
        viewModel.sendItemBeacon(commentLogger.rankingLogger(), item);
        return null;
    }

    /**
     * Completes the delete flow started by onDeleteConfirmed and onPrimaryButtonClick.
     */
    private final api.ResultCallback<CommentDeleteResultData> deleteResultCallback = new api.ResultCallback<CommentDeleteResultData>() {
        @Override
        public void onSuccess(CommentDeleteResultData object) {
            // A null result is ignored, leaving the progress dialog open.
            if (object == null) return;

            // Removes the my-comment row before switching the dialog to its done state.
            adapter.submitItems(commentListManager.setMyComment(null));

            // 削除完了の状態をダイアログに表示する
            if (!progressDialog.isDetached()) {
                progressDialog.showState(3);
                progressDialog.setMessage(getString(R.string.comment_deleted));
                progressDialog.setImageRes(
                        R.drawable.common_anim_ic_done);
                progressDialog.updateButtons(0);
                progressDialog.setCancelable(false);
            }

            // Delay for rendering dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismissAllowingStateLoss();
                }
            }, 1000L);
        }

        @Override
        public void onError(int statusCode) {
            // On failure, the dialog is closed if still attached and a failure toast is shown.
            if (!progressDialog.isDetached()) {
                // エラーが発生した場合、エラーメッセージを表示する
                progressDialog.dismiss();
            }

            Toast.makeText(getActivity(), R.string.toast_delete_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * コメントをUIで扱える形に変換して集計してコメントアイテムリストを返す
     *
     * @param commentDataList NWから提供されたデータ
     */
    @NonNull
    private List<AdapterItem<?, CommentData>> createCommentItems(List<CommentData> commentDataList, boolean isFirstPage) {
        // Returns a new list, empty for a null input. For a first-page batch of [own
        // non-commentator, visible, hidden], the result is [ThumbsUpCommentItem, CommentLinkItem].
        List<AdapterItem<?, CommentData>> commentItemList = new ArrayList<>();

        if (commentDataList == null) {
            return commentItemList;
        }

        CommentReactionCache reactionCache = new CommentReactionCache(getContext());

        for (CommentData commentData : commentDataList) {
            // The user's own comments are skipped unless they are a commentator; visible comments
            // get full items, and any other comment becomes a CommentLinkItem row.
            if (commentData.isMe() && !commentData.isCommentator()) {
                // コメンテーター以外の自分のコメントは表示しない
                continue;
            } else if (commentData.isVisible()) {

                // The reaction type comes from the local cache by comment id, so the user's
                // earlier reaction shows after a reload.
                int reactionType = reactionCache.getReactionType(commentData.getCommentId());

                CommentItem commentItem;

                if (isFirstPage) {
                    commentItem = new ThumbsUpCommentItem(this, commentData, reactionType, contentId);
                } else {
                    commentItem = new ReplyCountItem(this, commentData, reactionType, contentId);
                }
                commentItem.setListener(this);
                commentItemList.add(commentItem);
            } else {
                CommentLinkItem commentLinkItem = new CommentLinkItem(getContext(), commentData, Boolean.FALSE, Boolean.TRUE);
                commentLinkItem.setListener(this);
                commentItemList.add(commentLinkItem);
            }
        }

        return commentItemList;
    }

    private void storeContentId(@Nullable String contentId) {
        // A null id is ignored. Otherwise the footer message is always updated, but the field is
        // set only when empty, so an id passed to newInstance is never overwritten.
        if (contentId == null) return;

        ((CommentListActivity) getActivity()).setFooterMessage(contentId);
        if (TextUtils.isEmpty(this.contentId)) {
            this.contentId = contentId;
        }
    }

    // 指定されたuserIdのコメントをブロックしたことを反映させる
    private final api.ResultCallback<CommentUserBlockClient.BlockUser> blockResultCallback = new api.ResultCallback<CommentUserBlockClient.BlockUser>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(CommentUserBlockClient.BlockUser blockUser) {
            // On success, the builder marks every comment from that user, with this fragment as
            // both listeners, and the full list is resubmitted; a null result or a detached
            // fragment is ignored.
            if (blockUser == null || isDetached() || getActivity() == null) return;

            List<Object> items = commentListManager.markUserComments(blockUser.getUserId(),
                    CommentListFragment.this, CommentListFragment.this, contentId);

            adapter.submitItems(items);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(int statusCode) {
            // The failure toast is shown only while attached, and the error is logged either way.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.comment_user_block_failure, Toast.LENGTH_SHORT).show();
            }

            RennoZo.error(this.getClass().getSimpleName(), "Error comment unblock request.");
        }
    };
}
