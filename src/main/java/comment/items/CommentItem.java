/*
 * Renders one comment as a RecyclerView row and handles every tap on it. An adapter calls
 * getLayoutId, bind and bindDivider. onClick then routes taps by view id to reply, profile,
 * expand, menu-dialog or reaction handling. A reaction tap checks the local reaction cache and
 * posts the change. It then updates the comment's counts and reactionState and restyles the three
 * reaction buttons through bindReactionViews. The holder reaches click handlers through view tags.
 * The expanded flag and reactionState live on the item, so later binds show what the user did.
 */
package comment.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.disposables.Disposable;

import java.util.Date;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.comment.CommentMenuDialogFragment;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;
import jp.co.weltalin.android.news.libs.comment.CommentUtil;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache;
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionClient;
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil;
import jp.co.weltalin.android.news.libs.tools.TimeUtil;
import jp.co.weltalin.android.news.oss.picasso.RoundedTransformation;
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;

import io.reactivex.Completable;
import api.ResultCallback;
import app.context.ContextUtils;
import app.text2.CountFormatter;

public class CommentItem implements DividedAdapterItem<CommentItem.CommentItemHolder, CommentData>, View.OnClickListener {
    private final FragmentManager fragmentManager;
    protected final Context context;
    private final Fragment fragment;
    protected final CommentData comment;
    protected final String pageId;
    /**
     * Holds the user's current reaction for this comment: 0 means none. styleOtherComment treats
     * 1, 2 and 3 as empathy, negative and insight. onReactionClicked rewrites it after each
     * accepted tap.
     */
    protected int reactionState;

    /**
     * Pixel sizes read from dimension resources in the constructor and reused on every bind.
     */
    protected float textSize;
    protected int avatarSize;
    protected float indentSize;
    protected int bottomPadding;
    /**
     * Captured once from comment.isMe() at construction. It makes reaction taps return early and
     * makes the reaction buttons use the static own-comment style.
     */
    protected boolean isMine;
    /**
     * Set true by the more button. After that, bind shows the full text instead of the truncated
     * text when the row is rebound.
     */
    protected Boolean expanded = false;

    /**
     * Holds the latest empathy-achievement subscription, so its completion and error handlers can
     * dispose it.
     */
    private Disposable disposable;
    protected CommentActionListener listener;

    /**
     * Each callback fires after the item has done its own work for that tap. Examples are starting
     * the reply screen, opening the menu dialog or posting a reaction.
     */
    public interface CommentActionListener {
        void onProfileClick(CommentItem commentItem);
        void onMoreClick(CommentItem commentItem);
        void onReactionChanged(CommentItem commentItem, CommentReaction.State state);
        void onReactionCancelled(CommentItem commentItem, CommentReaction.State state);
        void onShareClick(CommentItem commentItem);
        void onCommentDialog(CommentItem commentItem);
        void onReplyClick(CommentItem commentItem);
        void onItemLongPress(CommentItem commentItem);
    }

    /**
     * Finds every child view once. onReactionClicked and the more button later recover the holder
     * from the view tag, not by searching again.
     */
    public static class CommentItemHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;
        public final ImageView dialogButton;
        public final TextView dialogLabel;

        public final NewsImageView avatar;
        public final NewsTextView userName;
        public final TextView ownLabel;
        public final TextView otherLabel;
        public final TextView timeLabel;

        public final View profileButton;
        public final NewsTextView body;
        public final View moreButton;

        public final ViewGroup replyArea; // 返信領域
        public final View footer;
        public final TextView replyTotal;

        // 共感
        public final LinearLayout empathyButton;
        public final TextView empathyCount;
        public final LottieAnimationView empathyAnimation;
        public final ImageView empathyIcon;
        public final TextView empathyLabel;

        // 洞察
        public final LinearLayout insightButton;
        public final TextView insightCount;
        public final LottieAnimationView insightAnimation;
        public final ImageView insightIcon;
        public final TextView insightLabel;

        // ネガティブ
        public final LinearLayout negativeButton;
        public final TextView negativeCount;
        public final LottieAnimationView negativeAnimation;
        public final ImageView negativeIcon;
        public final TextView negativeLabel;

        public final View shareButton;
        public final View divider;

        public CommentItemHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.comment_container);
            dialogButton = itemView.findViewById(R.id.comment_dialog_button);
            dialogLabel = itemView.findViewById(R.id.comment_dialog_label);
            avatar = itemView.findViewById(R.id.comment_avatar);
            userName = itemView.findViewById(R.id.comment_user_name);
            ownLabel = itemView.findViewById(R.id.comment_my_label);
            otherLabel = itemView.findViewById(R.id.comment_other_label);
            timeLabel = itemView.findViewById(R.id.comment_time);
            profileButton = itemView.findViewById(R.id.comment_profile_button);
            body = itemView.findViewById(R.id.comment_body);
            moreButton = itemView.findViewById(R.id.comment_more_button);
            replyArea = itemView.findViewById(R.id.comment_area);
            footer = itemView.findViewById(R.id.comment_replies);
            replyTotal = itemView.findViewById(R.id.comment_replies_total);

            // 共感
            empathyButton = itemView.findViewById(R.id.comment_reaction_empathy_frame);
            empathyAnimation = itemView.findViewById(R.id.comment_reaction_empathy_animation);
            empathyIcon = itemView.findViewById(R.id.comment_reaction_empathy_icon);
            empathyCount = itemView.findViewById(R.id.comment_reaction_empathy_count);
            empathyLabel = itemView.findViewById(R.id.comment_reaction_empathy_label);

            // 洞察
            insightButton = itemView.findViewById(R.id.comment_reaction_insight_frame);
            insightAnimation = itemView.findViewById(R.id.comment_reaction_insight_animation);
            insightIcon = itemView.findViewById(R.id.comment_reaction_insight_icon);
            insightCount = itemView.findViewById(R.id.comment_reaction_insight_count);
            insightLabel = itemView.findViewById(R.id.comment_reaction_insight_label);

            // ネガティブ
            negativeButton = itemView.findViewById(R.id.comment_reaction_negative_frame);
            negativeAnimation = itemView.findViewById(R.id.comment_reaction_negative_animation);
            negativeIcon = itemView.findViewById(R.id.comment_reaction_negative_icon);
            negativeCount= itemView.findViewById(R.id.comment_reaction_negative_count);
            negativeLabel = itemView.findViewById(R.id.comment_reaction_negative_label);

            shareButton = itemView.findViewById(R.id.comment_share_button);

            divider = itemView.findViewById(R.id.comment_item_divider);
        }

        public static @LayoutRes int getLayoutResId() {
            return R.layout.view_comment_item;
        }
    }

    /**
     * The fragment manager and context are read from the fragment once here. Build the item while
     * the fragment is attached.
     */
    public CommentItem(@NonNull Fragment fragment, CommentData comment, int reactionState, @Nullable String pageId) {
        this.fragmentManager = fragment.getFragmentManager();
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.comment = comment;
        this.pageId = pageId;
        this.reactionState = reactionState;

        // getDimension returns pixels as a float. The avatar size and padding are cast to int
        // because LayoutParams and setPadding take ints.
        this.avatarSize = (int) fragment.getResources().getDimension(R.dimen.comment_avatar_size);
        this.textSize = fragment.getResources().getDimension(R.dimen.comment_default_text_size);
        this.indentSize = fragment.getResources().getDimension(R.dimen.comment_indent_size);
        this.bottomPadding = (int) fragment.getResources().getDimension(R.dimen.page_gaps_small);

        this.isMine = comment.isMe();
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return CommentItemHolder.getLayoutResId();
    }

    @Override
    public void bind(@NonNull CommentItemHolder holder, int position) {
        // Forces the avatar to a square avatarSize box and rounds it by half the size. That gives
        // a circle.
        holder.avatar.setLayoutParams(new LinearLayout.LayoutParams(avatarSize, avatarSize));
        holder.avatar.setRounding(avatarSize / 2, RoundedTransformation.Type.ALL);
        holder.avatar.loadUrlCropped(comment.getProfileImageUrl());
        holder.userName.setText(comment.getDisplayName());

        if (ContextUtils.isDarkModeEnabled()) {
            holder.empathyAnimation.setAnimation(R.raw.comment_like_2_dark);
            holder.insightAnimation.setAnimation(R.raw.comment_like_3_dark);
            holder.negativeAnimation.setAnimation(R.raw.comment_like_4_dark);
        } else {
            holder.empathyAnimation.setAnimation(R.raw.comment_like_2);
            holder.insightAnimation.setAnimation(R.raw.comment_like_3);
            holder.negativeAnimation.setAnimation(R.raw.comment_like_4);
        }

        // Own comments show the own label plus the time, and the menu opens from dialogButton.
        // Other users' comments show the time inside otherLabel, and the menu opens from
        // dialogLabel. Each branch sets padding and visibility so a recycled holder does not keep
        // the other case's state.
        if (comment.isMe()) {
            holder.ownLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.otherLabel.setVisibility(View.GONE);

            holder.body.applyFontSize(textSize);
            holder.container.setPadding(0, 0, 0, bottomPadding);
            holder.dialogButton.setVisibility(View.VISIBLE);
            holder.dialogButton.setOnClickListener(this);

            if (holder.dialogLabel != null) {
                holder.dialogLabel.setVisibility(View.GONE);
            }
        } else {
            holder.ownLabel.setVisibility(View.GONE);
            holder.timeLabel.setVisibility(View.GONE);
            holder.otherLabel.setVisibility(View.VISIBLE);

            holder.body.applyFontSize(textSize);
            holder.container.setPadding(0, 0, 0, 0);
            holder.dialogLabel.setVisibility(View.VISIBLE);
            holder.dialogLabel.setOnClickListener(this);

            if (holder.dialogButton != null) {
                holder.dialogButton.setVisibility(View.GONE);
            }
        }

        // A creation time of 0 is shown as now. Otherwise seconds become milliseconds. The 1000L
        // keeps the multiply in long, because a value near 2,000,000,000 seconds times 1000 would
        // overflow int.
        long createAt = comment.getCreateUnixtime() == 0 ? System.currentTimeMillis() : comment.getCreateUnixtime()*1000L;
        String displayAt = TimeUtil.getRelativeTimeText(System.currentTimeMillis(), createAt);
        holder.timeLabel.setText(displayAt);
        // Both labels get the text because only one is visible, depending on ownership.
        holder.otherLabel.setText(displayAt);

        holder.profileButton.setOnClickListener(this);

        String text = comment.getText();

        // モアボタン（コメント省略）
        holder.moreButton.setTag(holder);

        // リアクション
        bindReactionViews(holder);

        // シェアボタン
        if (comment.isShareable()) {
            holder.shareButton.setVisibility(View.VISIBLE);
            // Registered as a separate listener, so the share tap is not routed through the
            // onClick switch.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(CommentItem.this);
                    }
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
            // Cleared so a recycled holder from a shareable comment does not keep a stale
            // listener.
            holder.shareButton.setOnClickListener(null);
        }

        // コメント本文の省略判定
        if (text.length() > 171 && !expanded) {
            holder.body.setText(NewsTextUtil.truncate(text, 111));
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(this);
        } else {
            holder.body.setText(text);
            holder.moreButton.setVisibility(View.GONE);
        }

        holder.replyTotal.setText(String.valueOf(comment.getReplyTotalResults()));
        holder.replyArea.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        // Returning true consumes the long press, so the click listener on itemView does not also
        // fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongPress(CommentItem.this);
                }
                return true;
            }
        });
    }

    /**
     * Only ever makes the divider visible. Layouts without a divider view are skipped.
     */
    @Override
    public void bindDivider(CommentItemHolder holder, int index, int position) {
        if (holder.divider == null) {
            return;
        }

        holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public CommentData getData() {
        return comment;
    }

    public Boolean isExpanded() {
        return expanded;
    }

    /**
     * Handles a tap on one of the three reaction buttons. If the cache holds a different reaction,
     * the tap is refused. Tapping the cached reaction again cancels it, and tapping with no cached
     * reaction sets it. Example: with cache 0 and insight tapped, reactionState becomes insight's
     * status and onReactionChanged fires. If the cache already matches insight, reactionState
     * becomes 0 and onReactionCancelled fires. The listener, counts and views update right away,
     * without waiting for the post's result.
     */
    protected void onReactionClicked(View v, CommentReaction.State state) {
        if (isMine) {
            return;
        }

        // bindReactionViews put the holder on each reaction button's tag, and this cast depends on
        // it.
        CommentItemHolder holder = (CommentItemHolder) v.getTag();
        LottieAnimationView empathy = holder.empathyAnimation;
        LottieAnimationView insight = holder.insightAnimation;
        LottieAnimationView negative = holder.negativeAnimation;

        int reactionType = (new CommentReactionCache(context)).getReactionType(comment.getCommentId());

        // 既に別のリアクションをしている場合は反応できない
        if (reactionType != 0 && state.cacheStatus() != reactionType) {
            CommentUtil.clearBackground(v);
            return;
        }

        CommentUtil.applyDefaultBackground(v);

        // Stops any running animation before the rebind so styleOtherComment can reset or set
        // progress.
        empathy.cancelAnimation();
        insight.cancelAnimation();
        negative.cancelAnimation();

        CommentReactionClient.Builder builder = new CommentReactionClient.Builder(context);
        // Only a post that succeeds calls requestReaction, so a failed post saves no empathy.
        builder.setCallback(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                requestReaction(state);
            }

            @Override
            public void onError(int code) {
            }
        });

        // The post is sent before the local counts change, and its callback only affects the
        // achievement save.
        builder.build().updateReaction(pageId, comment.getCommentId(), state);
        if (listener != null) {
            if (state.cacheStatus() == reactionType) {
                listener.onReactionCancelled(this, state);
            } else {
                listener.onReactionChanged(this, state);
            }
        }
        // Passes the new and the previous cached status, so the comment's counts can move from the
        // old reaction to the new one before bindReactionViews shows them.
        comment.updateReactionCount(state.cacheStatus(), reactionType);
        // Equal statuses mean a toggle-off, which yields 0. Otherwise the new status is stored.
        this.reactionState = state.cacheStatus() == reactionType ? 0 : state.cacheStatus();
        // Rebinds first, so the state-specific colors and visibility are in place before the
        // chosen animation is marked selected and played. When reactionState is 0, no animation
        // plays and nothing is written.
        bindReactionViews(holder);
        if (1 == reactionState) {
            empathy.setSelected(true);
            empathy.playAnimation();

            ActionProgramWriter.writeReaction();
        } else if (3 == reactionState) {
            insight.setSelected(true);
            insight.playAnimation();

            ActionProgramWriter.writeReaction();
        } else if (2 == reactionState) {
            negative.setSelected(true);
            negative.playAnimation();

            ActionProgramWriter.writeReaction();
        }
    }

    @Override
    public void onClick(View v) {
        // Several reply entry points share one branch. The expand, reaction and dialog cases rely
        // on bind or bindReactionViews having set the listener and, where needed, the holder tag.
        switch (v.getId()) {
            case R.id.comment_my_reply:
            case R.id.comment_area:
            case R.id.comment_reply_button:
            case R.id.clickable_layout: {
                Intent reply = CommentBuilder.from(context)
                        .page(2)
                        .commentId(comment.getCommentId())
                        .canHomeUp(false)
                        .contentId(pageId)
                        .getIntent();
                // Started through the fragment with request code 101, so the result goes to the
                // fragment's onActivityResult.
                fragment.startActivityForResult(reply, 101);
                if (this.listener != null) {
                    listener.onReplyClick(this);
                }

                break;
            }
            case R.id.comment_profile_button: {
                // Own profile opens the in-app my-page screen. Another user's profile opens their
                // profile URL in the browser activity.
                if (comment.isMe()) {
                    new GeneralActivity.Builder(context, MyPageFragment.class)
                            .start();
                } else {
                    BrowserActivity.startBrowserWithHomeUp(context, comment.getProfileUrl(), false);
                }

                if (this.listener != null) {
                    this.listener.onProfileClick(this);
                }
                break;
            }
            case R.id.comment_more_button: {
                // Expands in place without a rebind. The expanded flag keeps the full text when
                // the adapter rebinds this row later.
                v.setVisibility(View.GONE);

                CommentItemHolder holder = (CommentItemHolder) v.getTag();
                holder.body.setText(comment.getText());
                expanded = true;
                if (this.listener != null) {
                    this.listener.onMoreClick(this);
                }

                break;
            }
            case R.id.comment_reaction_empathy_frame: {
                onReactionClicked(v, CommentReaction.State.EMPATHY);
                break;
            }
            case R.id.comment_reaction_negative_frame: {
                onReactionClicked(v, CommentReaction.State.NEGATIVE);
                break;
            }
            case R.id.comment_reaction_insight_frame: {
                onReactionClicked(v, CommentReaction.State.INSIGHT);
                break;
            }
            case R.id.comment_dialog_button:
            case R.id.comment_dialog_label: {
                CommentMenuDialogFragment dialog = CommentMenuDialogFragment.newInstance(comment);
                // Allows committing after the host saved its state. The dialog is added with the
                // tag "comment_dialog".
                fragmentManager.beginTransaction().add(dialog, "comment_dialog").commitAllowingStateLoss();
                if (this.listener != null) {
                    this.listener.onCommentDialog(this);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only empathy reactions record an achievement. It is saved on the I/O scheduler, observed on
     * the main scheduler, and passed the current date and login state.
     */
    private void requestReaction(CommentReaction.State state) {
        if (CommentReaction.State.EMPATHY != state) {
            return;
        }
        Completable completable = (new ActionProgramSaveServiceImpl()).saveEmpathyAchievedRx((new Date()), CybeVio.INSTANCE.isLogin());
        SchedulerProvider provider = SchedulerProvider.INSTANCE;
        // Each call replaces the stored disposable, and both completion and error dispose the
        // latest one.
        this.disposable = completable.subscribeOn(provider.getIoScheduler())
                .observeOn(provider.getMainScheduler())
                .subscribe(() -> disposeRequest(), throwable -> onRequestError(throwable));
    }

    private void disposeRequest() throws Exception {
        disposable.dispose();
    }

    private void onRequestError(Throwable throwable) throws Exception {
        disposable.dispose();
    }

    /**
     * Chooses the static own style or the state-driven style for other users' comments. It then
     * sets the listener, the holder tag and the formatted count on all three buttons, so the
     * holder tag and counts are always refreshed, whatever the state.
     */
    private void bindReactionViews(CommentItemHolder holder) {

        LinearLayout empathyButton = holder.empathyButton;
        LottieAnimationView empathy = holder.empathyAnimation;
        ImageView empathyIcon = holder.empathyIcon;
        TextView empathyCount = holder.empathyCount;
        TextView empathyLabel = holder.empathyLabel;

        LinearLayout insightButton = holder.insightButton;
        LottieAnimationView insight = holder.insightAnimation;
        ImageView insightIcon = holder.insightIcon;
        TextView insightCount = holder.insightCount;
        TextView insightLabel = holder.insightLabel;

        LinearLayout negativeButton = holder.negativeButton;
        LottieAnimationView negative = holder.negativeAnimation;
        ImageView negativeIcon = holder.negativeIcon;
        TextView negativeCount = holder.negativeCount;
        TextView negativeLabel = holder.negativeLabel;

        if (isMine) {
            styleOwnComment(empathyButton, insightButton, negativeButton,
                    empathy, insight, negative,
                    empathyIcon, insightIcon, negativeIcon,
                    empathyCount, insightCount, negativeCount,
                    empathyLabel, insightLabel, negativeLabel
            );
        } else {
            styleOtherComment(empathyButton, insightButton, negativeButton,
                    empathy, insight, negative,
                    empathyIcon, insightIcon, negativeIcon,
                    empathyCount, insightCount, negativeCount,
                    empathyLabel, insightLabel, negativeLabel
            );
        }

        empathyButton.setOnClickListener(this);
        empathyButton.setTag(holder);
        empathyCount.setText(CountFormatter.formatCount(comment.getEmpathyCount()));

        insightButton.setOnClickListener(this);
        insightButton.setTag(holder);
        insightCount.setText(CountFormatter.formatCount(comment.getInsightCount()));

        negativeButton.setOnClickListener(this);
        negativeButton.setTag(holder);
        negativeCount.setText(CountFormatter.formatCount(comment.getNegativeCount()));
    }

    /**
     * Own comments show static icons on a transparent background with primary text color. The
     * Lottie views are hidden and disabled, so they cannot be reacted to.
     */
    private void styleOwnComment(
            LinearLayout empathyButton, LinearLayout insightButton, LinearLayout negativeButton,
            LottieAnimationView empathy, LottieAnimationView insight, LottieAnimationView negative,
            ImageView empathyIcon, ImageView insightIcon, ImageView negativeIcon,
            TextView empathyCount, TextView insightCount, TextView negativeCount,
            TextView empathyLabel, TextView insightLabel, TextView negativeLabel
    ) {
        // 共感
        empathyButton.setBackgroundColor(Color.TRANSPARENT);
        empathy.setVisibility(View.GONE);
        empathyIcon.setVisibility(View.VISIBLE);
        empathyCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
        empathyLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));

        // 洞察
        insightButton.setBackgroundColor(Color.TRANSPARENT);
        insight.setVisibility(View.GONE);
        insightIcon.setVisibility(View.VISIBLE);
        insightCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
        insightLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));

        // ネガティブ
        negativeButton.setBackgroundColor(Color.TRANSPARENT);
        negative.setVisibility(View.GONE);
        negativeIcon.setVisibility(View.VISIBLE);
        negativeCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
        negativeLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));

        empathy.setEnabled(false);
        insight.setEnabled(false);
        negative.setEnabled(false);
    }

    /**
     * Shows the animated views with a border background, then styles them by reactionState. The
     * chosen reaction gets the NewsPrime color and stays selected. The other two reactions are
     * hidden, disabled and replaced by static icons, so only the chosen one can be tapped to
     * cancel. With no reaction, all three are enabled in the secondary color.
     */
    private void styleOtherComment(
            LinearLayout empathyButton, LinearLayout insightButton, LinearLayout negativeButton,
            LottieAnimationView empathy, LottieAnimationView insight, LottieAnimationView negative,
            ImageView empathyIcon, ImageView insightIcon, ImageView negativeIcon,
            TextView empathyCount, TextView insightCount, TextView negativeCount,
            TextView empathyLabel, TextView insightLabel, TextView negativeLabel
    ) {
        // 共感
        empathyButton.setBackgroundResource(R.drawable.comment_reaction_border_background);
        empathy.setVisibility(View.VISIBLE);
        empathyIcon.setVisibility(View.GONE);

        // 洞察
        insightButton.setBackgroundResource(R.drawable.comment_reaction_border_background);
        insight.setVisibility(View.VISIBLE);
        insightIcon.setVisibility(View.GONE);

        // ネガティブ
        negativeButton.setBackgroundResource(R.drawable.comment_reaction_border_background);
        negative.setVisibility(View.VISIBLE);
        negativeIcon.setVisibility(View.GONE);

        switch (reactionState) {
            case 1: {
                // 共感
                if (!empathy.isSelected()) {
                    empathy.setProgress(1.0f);
                }
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                insightCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                negativeCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                empathyLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                insightLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                negativeLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                empathy.setSelected(true);
                insight.setSelected(false);
                insight.setEnabled(false);
                insight.setVisibility(View.GONE);
                negative.setSelected(false);
                negative.setEnabled(false);
                negative.setVisibility(View.GONE);
                insightIcon.setVisibility(View.VISIBLE);
                negativeIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // ネガティブ
                if (!negative.isSelected()) {
                    negative.setProgress(1.0f);
                }
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                insightCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                negativeCount.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                empathyLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                insightLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                negativeLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                empathy.setSelected(false);
                empathy.setEnabled(false);
                empathy.setVisibility(View.GONE);
                insight.setSelected(false);
                insight.setEnabled(false);
                insight.setVisibility(View.GONE);
                negative.setSelected(true);
                empathyIcon.setVisibility(View.VISIBLE);
                insightIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                // 洞察
                if (!insight.isSelected()) {
                    insight.setProgress(1.0f);
                }
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                insightCount.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                negativeCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                empathyLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                insightLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsPrime));
                negativeLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextPrimary));
                empathy.setSelected(false);
                empathy.setEnabled(false);
                empathy.setVisibility(View.GONE);
                insight.setSelected(true);
                negative.setSelected(false);
                negative.setEnabled(false);
                negative.setVisibility(View.GONE);
                empathyIcon.setVisibility(View.VISIBLE);
                negativeIcon.setVisibility(View.VISIBLE);

                break;
            }
            default: {
                // After a cancel, the previously selected animation still shows its end frame.
                // Resetting all progress to 0 returns the buttons to the unreacted look.
                if (empathy.isSelected() || insight.isSelected() || negative.isSelected()) {
                    empathy.setProgress(0f);
                    insight.setProgress(0f);
                    negative.setProgress(0f);
                }
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                insightCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                negativeCount.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                empathyLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                insightLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                negativeLabel.setTextColor(ContextCompat.getColor(context, R.color.NewsTextSecondary));
                empathy.setSelected(false);
                empathy.setEnabled(true);
                insight.setSelected(false);
                insight.setEnabled(true);
                negative.setSelected(false);
                negative.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Accepts null, and every callback site checks for it before calling.
     */
    public void setListener(CommentActionListener l) {
        this.listener = l;
    }
}
