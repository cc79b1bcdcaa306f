/*
 * Shows a swipe-to-refresh list of profile items and turns each row click into logging,
 * navigation, a dialog or a view-model request. MyPageViewModel is scoped to the parent fragment
 * and owns the shared list data, logging, paging and reloads, while MyProfileViewModel is scoped
 * to this fragment and sends the block, vote, undo and delete requests. Items flow from
 * myPageViewModel.listData into MyProfileAdapter, and clicks come back as MyProfileClickData
 * through onClick. onViewCreated must build the adapter before it starts observing, because the
 * observer writes to it.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import analytics.LogItem
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RefreshListBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.app.fragment.comment.CommentMenuDialogFragment
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment
import jp.co.weltalin.android.news.libs.comment.CommentBuilder
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.v2.app.mypage.MyPageViewModel
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileViewModel
import jp.co.weltalin.android.news.v2.ext.addOnReachEndListener

internal class MyProfileFragment : Fragment() {
    /**
     * Assigned only in onViewCreated when an activity is present, and the observer that uses it is
     * registered in that same branch.
     */
    private lateinit var recyclerAdapter: MyProfileAdapter
    /**
     * Set in onCreateView; every later access goes through safe calls.
     */
    private var binding: RefreshListBinding? = null

    /**
     * Shared with the parent fragment and anything else that resolves it from the parent's
     * ViewModelStore; requireParentFragment throws IllegalStateException if this fragment has no
     * parent.
     */
    private val myPageViewModel: MyPageViewModel by lazy {
        ViewModelProvider(this.requireParentFragment()).get(MyPageViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so its state is recreated whenever this fragment is.
     */
    private val myProfileViewModel: MyProfileViewModel by lazy {
        ViewModelProvider(this).get(MyProfileViewModel::class.java)
    }

    /**
     * Click data that also implements LogItem is logged first, whatever its subtype, and then
     * dispatched by subtype.
     */
    private val onClick: (MyProfileClickData) -> Unit = { data ->
        if (data is LogItem) myPageViewModel.logItemClick(data)

        when (data) {
            is MyProfileClickData.Menu -> {
                // Logs impressions for the menu's actions, dropping null entries, before the menu
                // is shown.
                myPageViewModel.logImpressions(data.commentData.getActions().filterNotNull())

                val dialog = CommentMenuDialogFragment.newInstance(data.commentData)
                // Each callback captures data.commentData, so it acts on the comment whose menu
                // was opened.
                dialog.listener = object: CommentMenuDialogFragment.Listener {
                    override fun onPrimaryAction(view: View?) {
                        myPageViewModel.logItemClick(data.commentData.violationAction)
                    }

                    // The commentId argument is ignored; the captured comment goes to the delete
                    // confirmation, and deleteAction is logged only when it is non-null.
                    override fun onReport(commentId: String?) {
                        data.commentData.deleteAction?.let {
                            myPageViewModel.logItemClick(it)
                        }
                        showCommentDeleteConfirmDialog(data.commentData)
                    }

                    override fun onDialogBlockItemClick(userId: String?) {
                        myPageViewModel.logItemClick(data.commentData.blockAction)
                        // A null userId sends no request. On success the user's posts are
                        // reloaded; on failure an error code of -16 shows the common_error title
                        // with error_api_83, and any other code shows info with block_tempory.
                        userId?.let { _userId ->
                            myProfileViewModel.blockUser(
                                _userId,
                                {
                                    myPageViewModel.loadUserPosts(_userId)
                                },
                                { errorCode ->
                                    if (errorCode == -16) {
                                        showCommentBlockDialog(
                                            getString(R.string.common_error),
                                            getString(R.string.error_api_83)
                                        )
                                    } else {
                                        showCommentBlockDialog(
                                            getString(R.string.info),
                                            getString(R.string.block_tempory)
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
                dialog.show(childFragmentManager, "tag_comment_menu")
            }
            is MyProfileClickData.UserProfile -> {
                // Opens the item's profileUrl in the in-app browser, with false passed as the
                // third argument.
                BrowserActivity.startBrowserWithHomeUp(requireContext(), data.profileUrl, false)
            }
            is MyProfileClickData.Share -> {
                val shareData = ShareDialogFragment.ShareData().apply {
                    setTemplate(R.string.share_typical)
                    setTitle(data.title)
                    setUrl(data.url)
                }
                ShareDialogFragment.display(childFragmentManager, shareData)
            }
            is MyProfileClickData.Article -> {
                DetailBuilder.create(requireContext())
                    .setContentId(data.contentId)
                    .setTitle(data.title)
                    .setUrl(data.url, null)
                    .start()
            }
            is MyProfileClickData.CommentList -> {
                // page(1) with only a contentId opens the comment list for an article, while the
                // ReplyComment branch below uses page(2) and adds a commentId.
                val intent = CommentBuilder.from(requireContext())
                    .apply {
                        page(1)
                        canHomeUp(false)
                        contentId(data.contentId)
                    }.getIntent()
                startActivity(intent)
            }
            is MyProfileClickData.Vote -> {
                // The request goes through the profile view model, and the shared list state is
                // updated through the my-page view model.
                myProfileViewModel.voteComment(data.vote)
                myPageViewModel.dislikeComment(data.vote)
            }
            is MyProfileClickData.Undo -> {
                // Counterpart of Vote, calling undoComment and likeComment on the same two view
                // models.
                myProfileViewModel.undoComment(data.vote)
                myPageViewModel.likeComment(data.vote)
            }
            is MyProfileClickData.ReplyComment -> {
                val _data = data.data
                val intent = CommentBuilder.from(requireActivity())
                    .apply {
                        page(2)
                        commentId(_data.id)
                        canHomeUp(false)
                        contentId(_data.contentId)
                    }.getIntent()
                startActivity(intent)
            }
            is MyProfileClickData.Ban -> {
                // If the fragment is not attached to an activity, no browser is opened.
                activity?.let { context ->
                    BrowserActivity.startBrowserWithHomeUp(context, context.getString(R.string.ban_url), false)
                }
            }
            is MyProfileClickData.Empty -> {
                // The Empty row acts as a retry for loading comments.
                myPageViewModel.reloadComments()
            }
            is MyProfileClickData.CommentDeleteReasonTips -> {
                when (data.event) {
                    MyProfileClickData.CommentDeleteReasonTips.Event.HIDE_TIPS -> {
                        myPageViewModel.hideCommentDeleteReasonTips()
                    }
                    MyProfileClickData.CommentDeleteReasonTips.Event.OPEN_BROWSER -> {
                        val url = getString(R.string.comment_mypage_delete_tips_help_url)
                        // The help URL is not opened here; it is handed to the shared view model's
                        // onUrlClicked.
                        myPageViewModel.onUrlClicked(url)
                    }
                }
            }
        }
    }

    companion object

    /**
     * Asks for confirmation before deleting, and only the primary button triggers the delete
     * request.
     */
    private fun showCommentDeleteConfirmDialog(commentItem: MyProfileCommentItem.CommentItem) {
        val message: String = getString(R.string.comment_mypage_comment_delete_confirm_text)
        val dialog = StateDialogFragment.newInstance(
            1,
            message,
            null,
            0,
            true,
            2
        )

        dialog.setListener(object : StateDialogFragment.StateDialogListener {
            override fun onPrimaryButtonClick(dialogState: Int, buttonState: Int) {
                // On success the callback's value is removed from the shared list; on failure a
                // short toast appears only if the fragment still has an activity.
                myProfileViewModel.deleteComment(commentItem, {
                    myPageViewModel.removeComment(it)
                }, {
                    activity?.let { it ->
                        Toast.makeText(
                            it,
                            R.string.comment_delete_fail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })

                // The dialog is dismissed right away, without waiting for the delete result.
                if (!dialog.isDetached) dialog.dismiss()
            }

            override fun onSecondaryButtonClick(dialogState: Int, buttonState: Int) {
                if (!dialog.isDetached) dialog.dismiss()
            }

            override fun onDismiss() {}

        })

        val fm = childFragmentManager
        dialog.show(fm, "tag_comment_delete_confirm")
    }

    /**
     * Shows a message-only alert with a single OK button.
     */
    private fun showCommentBlockDialog(title: String?, text: String?) {
        val fm = childFragmentManager
        val dialog = AlertDialogFragment.createWithTitleAndMessage(title, text)
        dialog.setNegativeText(getString(R.string.ok))
        // The key listener dismisses the dialog on back or any key.
        dialog.setKeyListener(BlockDialogListener())
        val fragmentTransaction = fm.beginTransaction()
        fragmentTransaction.add(dialog, "comment_block_dialog")
        // commitAllowingStateLoss lets the dialog be added even after state has been saved, in
        // which case the dialog may be missing once the fragment is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the shared view model observe this fragment's lifecycle, and also forces its lazy
        // creation here, so a missing parent fragment fails at onCreate.
        lifecycle.addObserver(myPageViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the binding in the field for the view-setup code, and returns its root as the
        // fragment's view.
        val binding = RefreshListBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The color array from resources is spread into the vararg parameter.
        binding?.swipeRefresh?.setColorSchemeColors(*resources.getIntArray(R.array.swipe_color))
        binding?.swipeRefresh?.setOnRefreshListener {
            myPageViewModel.reloadMyPage(true)
        }

        val _activity = activity
        // Without an activity no adapter or observer is set up, and the list stays empty.
        if (_activity != null) {
            recyclerAdapter = MyProfileAdapter(_activity, onClick)
            binding?.recyclerView?.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = recyclerAdapter
                // Reaching the end calls loadNextPage, while pull-to-refresh calls
                // reloadMyPage(true).
                addOnReachEndListener {
                    myPageViewModel.loadNextPage()
                }
            }
            // The progress bar stays visible until listData first emits.
            binding?.progressBar?.visibility = View.VISIBLE

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // Each emission stops the refresh spinner, hides the progress bar, replaces all items
            // and redraws the whole list.
            myPageViewModel.listData.observe(viewLifecycleOwner, Observer {
                binding?.swipeRefresh?.isRefreshing = false
                binding?.progressBar?.visibility = View.GONE
                recyclerAdapter.setItems(it)
                recyclerAdapter.notifyDataSetChanged()
            })
        }
    }

    /**
     * Closes the dialog on a back press or on any key event.
     */
    class BlockDialogListener : AlertDialogFragment.KeyListener {
        override fun onBackPressed(aDialog: DialogInterface?) {
            aDialog?.dismiss()
        }

        override fun onKey(aDialog: DialogInterface?, aKeyCode: Int, aEvent: KeyEvent?): Boolean {
            aDialog?.dismiss()
            // Returning true reports the key event as consumed.
            return true
        }
    }
}
