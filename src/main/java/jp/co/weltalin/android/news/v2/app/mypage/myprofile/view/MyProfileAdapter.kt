/*
 * Feeds a RecyclerView on the my-profile screen from a mixed List<Any>. setItems diffs the new
 * list against the current one and dispatches the changes. RecyclerView then calls three methods:
 * getItemViewType maps each item's class to an integer constant, onCreateViewHolder inflates the
 * matching binding and holder for that constant, and onBindViewHolder casts the item back and
 * binds it. The three methods must stay in agreement, since a holder class is only bound with the
 * item class that produced its view type. Every holder that takes a click listener gets the same
 * clickListener.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemCommentDeleteReasonTipsBinding
import app.databinding.ItemEmptyBinding
import app.databinding.ItemErrorBinding
import app.databinding.ItemRecommendArticleBinding
import app.databinding.ItemSpacerBinding
import app.databinding.CommentListBinding
import app.databinding.NewsArticleItemBinding
import app.databinding.NewsTextBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.EmptyState
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.LoadingState
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileEmptyItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileErrorItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileLoadingItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileMoreItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileNoImageArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileNoImageRecommendArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileRecommendArticleItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.SingleLayoutViewHolder

/**
 * The context is used only to obtain the LayoutInflater, and clickListener is handed unchanged to
 * each holder that takes one.
 */
internal class MyProfileAdapter(context: Context,
                                private val clickListener: (MyProfileClickData) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One mutable list shared by reference with every comment holder this adapter creates, so a
     * change made through one holder is seen by all of them and survives recycling; the adapter
     * itself never reads or clears it.
     */
    private val tags: MutableList<String> = mutableListOf()
    /**
     * The current snapshot, read by position in all three RecyclerView callbacks and replaced only
     * by setItems.
     */
    private var items: List<Any> = listOf()
    /**
     * Created once from the constructor context and reused for every inflation below.
     */
    private val inflater = LayoutInflater.from(context)

    fun setItems(updateItems: List<Any>) {
        // The diff is computed against the old list before it is replaced; false turns off move
        // detection, so a reordered item is reported as a removal plus an insertion.
        val result = DiffUtil.calculateDiff(ObjectListDiffCallback(items, updateItems), false)
        // The given list is stored as is, not copied, and becomes the old side of the next diff.
        items = updateItems
        // Dispatch happens only after items points at the new list, because the notify calls make
        // RecyclerView read getItemCount and bind positions from the new data.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Branches are checked in order and the first matching class wins. For example, a
        // MyProfileMoreItem yields 9, which onCreateViewHolder turns into a
        // SingleLayoutViewHolder; an EmptyState yields 0, the comment-delete-reason tip; any
        // unlisted class, such as a String, yields 99.
        return when (items[position]) {
            is EmptyState -> COMMENT_DELETE_REASON_TIP
            is MyProfileLoadingItem -> LOADING
            is MyProfileEmptyItem -> MY_PROFILE_EMPTY
            is MyProfileArticleItem -> MY_PROFILE_ARTICLE
            is MyProfileNoImageArticleItem -> MY_PROFILE_NO_IMAGE_ARTICLE
            is MyProfileRecommendArticleItem -> MY_PROFILE_RECOMMEND_ARTICLE
            is MyProfileNoImageRecommendArticleItem -> MY_PROFILE_NO_IMAGE_RECOMMEND_ARTICLE
            is MyProfileCommentItem -> MY_PROFILE_COMMENT
            is MyProfileMoreItem -> MY_PROFILE_MORE_READ
            is MyProfileErrorItem -> MY_PROFILE_ERROR
            is LoadingState -> LOADING_STATE
            else -> INVALID
        }
    }

    /**
     * Dispatches on holder class, not view type, and casts the item to the class that produced
     * that holder's type; if the two mappings disagree, the cast throws ClassCastException.
     * Spacer, empty, simple, single-layout and fallback text holders have no branch and show only
     * their inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is MyProfileArticleViewHolder -> holder.bind(item as MyProfileArticleItem)
            is MyProfileCommentArticleViewHolder -> holder.bind(item as MyProfileNoImageArticleItem)
            is MyProfileCommentViewHolder -> holder.bind(item as MyProfileCommentItem)
            is MyProfileErrorViewHolder -> holder.bind(item as MyProfileErrorItem)
            is RecommendArticleViewHolder -> holder.bind(item as MyProfileRecommendArticleItem)
            is NoImageRecommendArticleViewHolder -> holder.bind(item as MyProfileNoImageRecommendArticleItem)
            is CommentDeleteReasonTipsViewHolder -> holder.bind()
        }
    }

    /**
     * Every binding is inflated with attachToRoot false so RecyclerView attaches the row itself
     * while parent supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            COMMENT_DELETE_REASON_TIP -> {
                val binding = ItemCommentDeleteReasonTipsBinding.inflate(inflater, parent, false)
                return CommentDeleteReasonTipsViewHolder(binding, clickListener)
            }
            MY_PROFILE_ARTICLE -> {
                val binding = NewsArticleItemBinding.inflate(inflater, parent, false)
                return MyProfileArticleViewHolder(binding, clickListener)
            }
            // Uses the same layout as the image article row, but a different holder class, which
            // onBindViewHolder pairs with MyProfileNoImageArticleItem.
            MY_PROFILE_NO_IMAGE_ARTICLE -> {
                val binding = NewsArticleItemBinding.inflate(inflater, parent, false)
                return MyProfileCommentArticleViewHolder(binding, clickListener)
            }
            // Comment rows also receive the inflater and the shared tags list, so every comment
            // holder works on the same list instance.
            MY_PROFILE_COMMENT -> {
                val binding = CommentListBinding.inflate(inflater, parent, false)
                return MyProfileCommentViewHolder(binding, inflater, clickListener, tags)
            }
            // A MyProfileLoadingItem is shown as a spacer row and is never bound.
            LOADING -> {
                val binding = ItemSpacerBinding.inflate(inflater, parent, false)
                return SpacerViewHolder(binding)
            }
            MY_PROFILE_EMPTY -> {
                val binding = ItemEmptyBinding.inflate(inflater, parent, false)
                return EmptyItemViewHolder(binding)
            }
            // The image and no-image recommend rows share one layout; each holder's init hides the
            // parts it does not use.
            MY_PROFILE_RECOMMEND_ARTICLE -> {
                val binding = ItemRecommendArticleBinding.inflate(inflater, parent, false)
                return RecommendArticleViewHolder(binding, clickListener)
            }
            MY_PROFILE_NO_IMAGE_RECOMMEND_ARTICLE -> {
                val binding = ItemRecommendArticleBinding.inflate(inflater, parent, false)
                return NoImageRecommendArticleViewHolder(binding, clickListener)
            }
            // LoadingState, a different class from MyProfileLoadingItem, gets a plain text row
            // that is never bound.
            LOADING_STATE -> {
                val binding = NewsTextBinding.inflate(inflater, parent, false)
                return MyProfileSimpleViewHolder(binding)
            }
            // Inflated from the layout id exposed by SingleLayoutViewHolder itself, which keeps
            // layout and holder paired.
            MY_PROFILE_MORE_READ -> {
                val view = inflater.inflate(SingleLayoutViewHolder.layoutId, parent, false)
                return SingleLayoutViewHolder(view)
            }
            MY_PROFILE_ERROR -> {
                val binding = ItemErrorBinding.inflate(inflater, parent, false)
                return MyProfileErrorViewHolder(binding, clickListener)
            }
            else -> InflatedTextViewHolder(inflater, parent)
        }
    }

    /**
     * View-type ids must be distinct, because RecyclerView pools recycled holders by this value.
     * INVALID is only a fallback tag; the else branch in onCreateViewHolder handles it along with
     * any other unknown id.
     */
    companion object {
        private const val COMMENT_DELETE_REASON_TIP = 0
        private const val MY_PROFILE_ARTICLE = 1
        private const val MY_PROFILE_NO_IMAGE_ARTICLE = 2
        private const val MY_PROFILE_COMMENT = 3
        private const val LOADING = 4
        private const val MY_PROFILE_EMPTY = 5
        private const val MY_PROFILE_RECOMMEND_ARTICLE = 6
        private const val MY_PROFILE_NO_IMAGE_RECOMMEND_ARTICLE = 7
        private const val LOADING_STATE = 8
        private const val MY_PROFILE_MORE_READ = 9
        private const val MY_PROFILE_ERROR = 10
        private const val INVALID = 99
    }
}
