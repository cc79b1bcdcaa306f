/*
 * Comment row with a thumbs-up vote, bound to its own item_comment_thumb layout and
 * ThumbsUpViewHolder. bind fills the avatar, name, time, commentator title and body itself instead
 * of calling the base bind, then updateThumbView draws the vote state from the inherited
 * reactionState. onReactionClicked finds the holder through the clicked view's tag, checks a local
 * reaction cache, sends the vote through CommentThumbClient and updates the count and colors at
 * once. When the vote succeeds, saveEmpathy records an achievement through an Rx Completable run
 * on the IO scheduler.
 */
package comment.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Completable;
import api.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.Date;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache;
import jp.co.weltalin.android.news.libs.comment.model.CommentThumbClient;
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil;
import jp.co.weltalin.android.news.libs.tools.TimeUtil;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;

public class ThumbsUpCommentItem extends CommentItem {

    /**
     * Holds the subscription from the latest saveEmpathy call; both completion callbacks dispose
     * it, and each new save replaces the reference.
     */
    private Disposable empathyDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_thumb;
    }

    /**
     * Extends the base holder with a commentator title view and a second text view that is
     * recolored together with the vote count.
     */
    public static class ThumbsUpViewHolder extends CommentItemHolder {
        private final TextView titleView;
        private final TextView thumbsView;

        public ThumbsUpViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            thumbsView = itemView.findViewById(R.id.empathy_count_label);
        }

        public static int getLayoutResId() {
            return R.layout.item_comment_thumb;
        }
    }

    public ThumbsUpCommentItem(@NonNull Fragment fragment, CommentData commentData, int textSize,
            String pageId) {
        super(fragment, commentData, textSize, pageId);
    }

    @Override
    public void bind(@NonNull CommentItemHolder holder, int position) {
        final CommentData data = getData();
        // Any other holder type is left untouched, because the title and thumbs views exist only
        // in this layout.
        if (!(holder instanceof ThumbsUpViewHolder)) {
            return;
        }
        ThumbsUpViewHolder h = (ThumbsUpViewHolder) holder;

        h.avatar.loadUrl(data.getProfileImageUrl());
        h.userName.setText(data.getDisplayName());
        h.replyTotal.setOnClickListener(this);
        final String timeText = TimeUtil.getRelativeTimeText(System.currentTimeMillis(),
                data.getCreateUnixtime() * 1000L);
        h.timeLabel.setText(timeText);
        h.titleView.setText(data.getCommentatorTitle());
        h.profileButton.setOnClickListener(this);
        String text = data.getText();
        // The tag lets a more-button click find this holder again.
        h.moreButton.setTag(h);
        // Long comments are shown truncated until they are expanded
        if (171 < text.length() && !expanded) {
            // Example: a 200-character comment that is not expanded shows
            // NewsTextUtil.truncate(text, 111) plus the more button. A comment of 171 characters
            // or fewer, or an expanded one, shows the full text.
            h.body.setText(NewsTextUtil.truncate(text, 111));
            h.moreButton.setVisibility(View.VISIBLE);
            h.moreButton.setOnClickListener(this);
        } else {
            h.body.setText(getData().getText());
            h.moreButton.setVisibility(View.GONE);
        }
        holder.body.applyFontSize(textSize);
        if (comment.isShareable()) {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(ThumbsUpCommentItem.this);
                    }
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
            holder.shareButton.setOnClickListener(null);
        }
        // Runs last, so the vote view reflects reactionState for whichever comment this recycled
        // holder now shows.
        updateThumbView(h);
    }

    private void updateThumbView(ThumbsUpViewHolder holder) {
        View empathyButton = holder.empathyButton;
        LottieAnimationView empathyAnimation = holder.empathyAnimation;
        TextView empathyCount = holder.empathyCount;
        final TextView thumbsView = holder.thumbsView;

        // The animation's selected flag records what is already drawn, so progress and colors
        // change only when it disagrees with reactionState. State 1 jumps the animation to its end
        // frame and colors both labels colorSecondary; any other state returns to frame 0 and the
        // secondary text color.
        if (reactionState == 1) {
            if (!empathyAnimation.isSelected()) {
                empathyAnimation.setProgress(1f);
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
                thumbsView.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
                empathyAnimation.setSelected(true);
            }
        } else {
            if (empathyAnimation.isSelected()) {
                empathyAnimation.setProgress(0);
                empathyCount.setTextColor(ContextCompat.getColor(context, R.color.comment_text_secondary));
                thumbsView.setTextColor(ContextCompat.getColor(context, R.color.comment_text_secondary));
                empathyAnimation.setSelected(false);
            }
        }
        // The count shown here is the value from CommentData, without the +1 that
        // onReactionClicked displays right after a click.
        empathyCount.setText(String.valueOf(getData().getThumbsupCount()));
        empathyButton.setOnClickListener(this);
        // onReactionClicked recovers this holder from the clicked view's tag.
        empathyButton.setTag(holder);
    }

    private void disposeEmpathyRequest() throws Exception {
        // Called once the Completable finishes; it releases the subscription rather than
        // cancelling any work.
        empathyDisposable.dispose();
    }

    private void disposeOnError(Throwable e) throws Exception {
        empathyDisposable.dispose();
    }

    private void saveEmpathy(int cacheState) {
        // Only cache status 1 saves an achievement; any other status returns without a request.
        if (1 != cacheState) {
            return;
        }

        ActionProgramSaveServiceImpl service = new ActionProgramSaveServiceImpl();
        Date now = new Date();
        boolean loggedIn = CybeVio.INSTANCE.isLogin();

        // The save runs on the IO scheduler and is observed on the main scheduler, where either
        // callback disposes the subscription; an error gets no handling beyond that disposal.
        Completable completable = service.saveEmpathyAchievedRx(now, loggedIn);
        final SchedulerProvider instance = SchedulerProvider.INSTANCE;
        empathyDisposable = completable
                .subscribeOn(instance.getIoScheduler())
                .observeOn(instance.getMainScheduler())
                .subscribe(() -> ThumbsUpCommentItem.this.disposeEmpathyRequest(), error -> ThumbsUpCommentItem.this.disposeOnError(error));
    }

    @Override
    protected void onReactionClicked(View v, CommentReaction.State reaction) {
        final ThumbsUpViewHolder holder = (ThumbsUpViewHolder) v.getTag();
        // A fresh CommentReactionCache is built on each click and queried by comment id; any
        // nonzero reaction type means the comment already has a reaction, so the click does
        // nothing.
        final CommentReactionCache commentReactionCache = new CommentReactionCache(context);
        int reactionType =
                commentReactionCache.getReactionType(getData().getCommentId());
        if (0 != reactionType) {
            return;
        }

        final CommentThumbClient.Builder builder =
                new CommentThumbClient.Builder(context).setComment(pageId, getData().getCommentId());
        // Only a vote that succeeds saves the achievement.
        builder.setCallback(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {
                // The reaction's cacheStatus is passed through, so saveEmpathy still filters to
                // status 1.
                saveEmpathy(reaction.cacheStatus());
            }

            @Override
            public void onError(int errorCode) {
            }
        });

        final CommentThumbClient client = builder.build();
        // The vote is sent and the UI below updates straight away without waiting for the
        // callback.
        client.vote(reaction.cacheStatus());
        if (null != listener) {
            listener.onReactionChanged(this, reaction);
        }
        holder.empathyAnimation.playAnimation();
        AnimationHelper.onThumbsUp();
        // Shows the stored count plus one; for example, 4 stored thumbs display as 5. A later bind
        // through updateThumbView shows 4 again unless CommentData itself changes.
        holder.empathyCount.setText(String.valueOf(getData().getThumbsupCount() + 1));
        holder.empathyCount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        holder.thumbsView
                .setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        v.setSelected(true);
        // Storing the status in reactionState lets the next bind redraw the voted look through
        // updateThumbView.
        reactionState = reaction.cacheStatus();
    }
}
