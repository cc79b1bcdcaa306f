/*
 * Drives a comment-posting form: it shows the signed-in user, mirrors the text field into
 * CommentFormViewModel and turns the view model's LiveData into screen and dialog changes. On
 * create, it loads the comment named by the "contentId", "commentId" and "uiId" arguments. Once
 * the activity exists, it wires click handlers, observers and the legal-link text, then builds the
 * StateDialogFragment. A tap on the post button disables the button, shows that dialog and calls
 * post(). The outcome arrives through the comment observer (success, then the activity finishes
 * with a result) or the postError observer (showErrorDialog picks the dialog content).
 */
package jp.co.weltalin.android.news.v2.app.comment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.context.ContextUtils
import app.databinding.RelativeContentBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import base.BaseActivity
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment
import jp.co.weltalin.android.news.libs.action.ActivityEventListener
import jp.co.weltalin.android.news.libs.comment.data.CommentData
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.domain.CommentProfile
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.ext.ClickableText
import jp.co.weltalin.android.news.v2.ext.setClickableSpans

/**
 * Acts as its own click, text-watch and dialog listener, so one instance handles all view events
 * and dialog button callbacks.
 */
class CommentFormFragment : Fragment(),
    ActivityEventListener,
    View.OnClickListener,
    StateDialogFragment.StateDialogListener,
    TextWatcher {

    /**
     * Scoped to the activity, so the same view model instance is shared with any other fragment of
     * that activity that asks for it.
     */
    private val viewModel: CommentFormViewModel by activityViewModels()

    /**
     * Created only at the end of onActivityCreated. The LiveData observers that use it are
     * dispatched once the view lifecycle is started, which comes after that point.
     */
    private lateinit var dialog: StateDialogFragment
    private var inputMethodManager: InputMethodManager? = null
    private var binding: RelativeContentBinding? = null
    /**
     * Registered as a field initializer, since result launchers have to be registered before the
     * fragment is created. It is handed to OldCybeVio.refreshToken from onResume and
     * onPrimaryButtonClick.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { 
        // After the launched activity returns, a login screen is started only if the access token
        // is still expired.
        if (CybeVio.isExpiredAccessToken()) {
            startActivity(OldCybeVio.getLoginIntent(context))
        } 
    }

    /**
     * Maps each CommentLogState to a dialog layout. Every branch except Submitted fills the
     * already shown dialog with a state number, message and sometimes a title and image.
     * updateButtons(1) and a non-cancelable dialog are set up first for every state.
     */
    private fun showErrorDialog(errorCode: CommentLogState) {
        dialog.updateButtons(1)
        dialog.isCancelable = false

        when (errorCode) {
        CommentLogState.Success -> {
            dialog.showState(1)
            dialog.setMessage(getString(R.string.error_dialog_comment_retry_message))
        }
        CommentLogState.Failure -> {
            dialog.showState(4)
            dialog.setMessage(getString(R.string.error_dialog_comment_closed_message))
            dialog.setTitle(getString(R.string.error_dialog_comment_draft_title))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        CommentLogState.Loading -> {
            dialog.showState(1)
            dialog.setMessage(getString(R.string.error_dialog_comment_connecting_message))
        }
        CommentLogState.Retry -> {
            dialog.showState(4)
            dialog.setMessage(getString(R.string.error_dialog_comment_cancel_message))
            dialog.setTitle(getString(R.string.error_dialog_comment_cancel_title))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        CommentLogState.Cancelled -> {
            dialog.showState(4)
            dialog.setMessage(getString(R.string.error_dialog_comment_cancel_message))
            dialog.setTitle(getString(R.string.error_dialog_comment_cancel_title))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        CommentLogState.Draft -> {
            dialog.showState(4)
            dialog.setMessage(getString(R.string.error_dialog_comment_draft_message))
            dialog.setTitle(getString(R.string.error_dialog_comment_draft_title))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        CommentLogState.Closed -> {
            dialog.showState(4)
            dialog.setMessage(getString(R.string.error_dialog_comment_closed_message))
            dialog.setTitle(getString(R.string.error_dialog_comment_draft_title))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        CommentLogState.Idle -> {
            dialog.showState(3)
            dialog.setMessage(getString(R.string.error_dialog_comment_messege))
            dialog.setImageRes(R.drawable.img_post_error)
        }
        // Submitted does not reuse the dialog. It hides the keyboard, opens the SMS certification
        // fragment, dismisses the dialog and stops the sensor.
        CommentLogState.Submitted -> {
            inputMethodManager?.hideSoftInputFromWindow(binding?.searchField?.windowToken, 0)
            CommentSMSCertificationFragment()
                .show(childFragmentManager, CommentSMSCertificationFragment::class.simpleName)
            dialog.dismiss()
            viewModel.stopSensor()
        }
        }
    }

    /**
     * Does nothing when the name is empty, so the action layout keeps whatever visibility it
     * already had.
     */
    private fun bindUserInfo(user: CommentProfile) {
        if (user.name.isNotEmpty()) {
            binding?.apply {
                actionLayout.visibility = View.VISIBLE
                headlineText.text = user.name
                thumbnail.loadUrlCropped(user.iconUrl)
            }
        }
    }

    /**
     * Runs on any error event: it hides the user row and the input field, disables the post button
     * and shows the footer instead.
     */
    private fun showPosting() {
        binding?.apply {
            actionLayout.visibility = View.GONE
            searchField.visibility = View.GONE
            sourceText.isEnabled = false
            footerLayout.visibility = View.VISIBLE
        }
        inputMethodManager?.hideSoftInputFromWindow(binding?.searchField?.windowToken, 0)
    }

    /**
     * Re-enables the post button, then has the view model run a token refresh through
     * loginLauncher if one is pending, before closing the dialog.
     */
    override fun onPrimaryButtonClick(state: Int, buttonState: Int) {
        binding?.sourceText?.isClickable = true
        viewModel.refreshIfPending { OldCybeVio.refreshToken(activity, loginLauncher) }
        dialog.dismiss()
    }

    /**
     * Starts the sensor on each query and always returns false.
     */
    override fun isEventActive(): Boolean {
        viewModel.startSensor()
        return false
    }

    override fun isEventConsumed(): Boolean = false

    /**
     * Pushes every edit to the view model, which drives the validation observer below.
     */
    override fun afterTextChanged(s: Editable) {
        viewModel.onTextChanged(s.toString())

        // Styled text pasted into the field is replaced by its plain form
        s.getSpans(0, s.length, StyleSpan::class.java).apply {
            // Resetting the text to its String form drops the StyleSpans. setText calls this
            // method again, but that second pass finds no spans and stops there. The selection end
            // is saved first so the cursor lands back where it was.
            if (this.isNotEmpty()) {
                binding?.searchField?.apply {
                    val last = selectionEnd
                    setText(binding?.searchField?.text.toString(), TextView.BufferType.EDITABLE)
                    setSelection(last)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //No implement
    }

    /**
     * Setup order matters here: listeners and observers are registered before the user load is
     * started, and the dialog field is filled last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.imageView?.setOnClickListener(this)
        binding?.sourceText?.setOnClickListener(this)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Restores saved text and puts the cursor at its end. For example, a 12-character text
        // gives setSelection(12). A null text leaves the field as it is.
        viewModel.postData.observe(viewLifecycleOwner) {
            it.text?.let {text ->
                binding?.searchField?.apply {
                    setText(text, TextView.BufferType.EDITABLE)
                    setSelection(text.length)
                }
            }
        }

        binding?.searchField?.addTextChangedListener(this)
        val hyphen = getString(R.string.yahoo_write_hyphen)
        val notice = getString(R.string.yahoo_notice)
        val guideline = getString(R.string.yahoo_guideline)
        val termsOfService = getString(R.string.yahoo_comment_terms_of_service)

        // Each ClickableText is a formatted sentence whose listed parts become links. The part
        // strings are the same values put into the format, so they are sure to appear in the
        // sentence.
        binding?.timeText?.let {
            it.setClickableSpans(
                ClickableText(
                    text = String.format(getString(R.string.comment_form_link_terms_of_services), termsOfService),
                    clickableParts = listOf(
                        ClickableText.ClickablePart(
                            text = termsOfService,
                            onClick = {
                                BrowserActivity.startBrowserWithHomeUp(context, getString(R.string.yahoo_comment_terms_of_service_url), false)
                            }
                        )
                    )
                ),
                ClickableText(
                    text = String.format(getString(R.string.comment_form_link_privacy_and_guideline), hyphen, notice),
                    clickableParts = listOf(
                        ClickableText.ClickablePart(
                            text = hyphen,
                            onClick = {
                                BrowserActivity.startBrowserWithHomeUp(context, getString(R.string.yahoo_common_privacy), false)
                            }
                        ),
                        ClickableText.ClickablePart(
                            text = notice,
                            onClick = {
                                BrowserActivity.startBrowserWithHomeUp(context, getString(R.string.yahoo_notice_url), false)
                            }
                        )
                    )
                ),
                ClickableText(
                    text = String.format(getString(R.string.comment_form_link_guidelines), guideline),
                    clickableParts = listOf(
                        ClickableText.ClickablePart(
                            text = guideline,
                            onClick = {
                                BrowserActivity.startBrowserWithHomeUp(context, getString(R.string.yahoo_comment_guideline_url), false)
                            }
                        )
                    )
                )
            )
        }

        (activity as? BaseActivity)?.supportActionBar?.hide()

        // The validation value is a triple: first enables the post button, second is shown as the
        // label text, and third is a color resource id for that label.
        viewModel.validation.observe(viewLifecycleOwner) {
            binding?.sourceText?.isEnabled = it.first
            binding?.titleText?.let { label ->
                label.text = it.second.toString()
                label.setTextColor(ContextUtils.getColorById(it.third))
            }
        }
        viewModel.user.observe(viewLifecycleOwner) { bindUserInfo(it) }
        viewModel.error.observe(viewLifecycleOwner) { showPosting() }
        // Runs only while the fragment and the dialog are still attached. It switches the dialog
        // to the posted state with no cancel, then finishes the activity after a delay.
        viewModel.comment.observe(viewLifecycleOwner) {
            if (!isDetached && activity != null && !dialog.isDetached) {
                dialog.showState(3)
                dialog.setMessage(getString(R.string.error_dialog_comment_posted))
                dialog.setImageRes(R.drawable.img_post_complete)
                dialog.updateButtons(0)
                dialog.isCancelable = false
                // After 1000 ms, the posted comment is converted with CommentData.fromComment and
                // returned with RESULT_OK under the CommentData simple class name. A null comment
                // leaves the activity open.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity?.run {
                        it?.let {
                            val bundleData = Intent()
                            bundleData.putExtra(CommentData::class.java.simpleName, CommentData.fromComment(it))
                            setResult(Activity.RESULT_OK, bundleData)
                            finish()
                        }
                    }
                }, 1000)
                inputMethodManager?.hideSoftInputFromWindow(binding?.searchField?.windowToken, 0)
            }
        }
        // The post button is made clickable again after the error dialog content is set, so the
        // user can retry.
        viewModel.postError.observe(viewLifecycleOwner) {
            if (!isDetached && activity != null && !dialog.isDetached) {
                showErrorDialog(it)
                binding?.sourceText?.isClickable = true
            }
        }
        // Falls back to an empty id. onCreate has already finished the activity in that case.
        val contentId = arguments?.getString("contentId") ?: ""
        viewModel.loadUserAndShouldShowElectionCommentWarning(contentId)
        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding?.overlayFrame?.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Every alert event pushes a new UNPLEASANT_USER confirmation onto the child back stack.
        // State loss is allowed so an event arriving after the state is saved does not throw.
        viewModel.alert.observe(viewLifecycleOwner) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.additional_child_fragment, CommentConfirmationFragment.newInstance(CommentConfirmationFragment.ConfirmationType.UNPLEASANT_USER))
                addToBackStack(null)
            }.commitAllowingStateLoss()
        }
        // Despite the observed value, a true value pushes the ELECTION confirmation, and false
        // does nothing.
        viewModel.isUnpleasantUser.observe(viewLifecycleOwner) {
            if (it) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.additional_child_fragment, CommentConfirmationFragment.newInstance(CommentConfirmationFragment.ConfirmationType.ELECTION))
                    addToBackStack(null)
                }.commitAllowingStateLoss()
            }
        }
        // The dialog is built once and reused for every post attempt. It is only added to the
        // child manager in onClick.
        dialog = StateDialogFragment.newInstance(
            0,
            getString(R.string.error_dialog_comment_title), null,
            0, true,
            0
        )
    }

    /**
     * Handles only the two ids matched below. Other views with this listener attached fall through
     * with no effect.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.commentCloseButton -> {
                activity?.finish()
                viewModel.pauseSensor()
            }
            // Blocking the button before post() starts keeps a second tap from adding the same
            // dialog again. onDismiss, onPrimaryButtonClick and the postError observer unblock it.
            R.id.btnPost -> {
                binding?.sourceText?.isClickable = false
                childFragmentManager.beginTransaction().add(dialog, "comment_dialog")
                    .commitAllowingStateLoss()
                viewModel.post()
                viewModel.resumeSensor()
            }
        }
    }

    /**
     * Rebinds the current user and refocuses the field before calling super.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        viewModel.user.value?.let { bindUserInfo(it) }
        binding?.searchField?.requestFocus()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The view model is added as a lifecycle observer before anything else, so it sees this
     * fragment's lifecycle events even when the activity is finished just below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        val contentId = arguments?.getString("contentId", "") ?: ""
        // Without a content id there is nothing to load, so the activity is closed and the rest of
        // setup is skipped.
        if (contentId.isEmpty()) {
            activity?.finish()
            return
        }
        val commentId = arguments?.getString("commentId", "") ?: ""
        // The key read here is "uiId", matching the key written by build.
        val uuid = arguments?.getString("uiId") ?: ""
        viewModel.loadComment(contentId, commentId, uuid)
        inputMethodManager = (activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RelativeContentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSecondaryButtonClick(state: Int, buttonState: Int) {
        //No implement
    }

    /**
     * Restores the post button after the dialog closes, unless the comment was already posted.
     */
    override fun onDismiss() {
        if (!viewModel.isPosted && !isDetached) {
            binding?.sourceText?.isClickable = true
        }
    }

    /**
     * Refreshes the token on every resume, using loginLauncher for any activity that has to be
     * started.
     */
    override fun onResume() {
        super.onResume()
        OldCybeVio.refreshToken(activity, loginLauncher)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //No implement
    }

    companion object {
        @JvmStatic
        fun build(commentId: String?, uiId: String?, contentId: String?) = Bundle().apply {
            if (!commentId.isNullOrEmpty()) {
                putString("commentId", commentId)
            }
            if (!uiId.isNullOrEmpty()) {
                putString("uiId", uiId)
            }
            if (!contentId.isNullOrEmpty()) {
                putString("contentId", contentId)
            }
        }
    }
}
