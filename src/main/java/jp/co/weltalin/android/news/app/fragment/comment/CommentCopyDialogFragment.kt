/*
 * Shows a copy prompt for a single comment. newInstance stores the comment text in the fragment
 * arguments, onCreateDialog supplies a dialog with a custom style, and a tap on the layout copies
 * that text to the clipboard and cancels the dialog. Create it through newInstance; otherwise the
 * text read from the arguments is null.
 */
package jp.co.weltalin.android.news.app.fragment.comment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.comment.data.CommentData
import jp.co.weltalin.android.news.libs.tools.AppUtil

class CommentCopyDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.NoneStyleDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_article_comment_copy, container, false)
        // The listener sits on the root view, so a tap anywhere on the layout triggers the copy.
        view?.setOnClickListener { copyCommentAndDismiss(it) }
        return view
    }

    // Copies the comment text passed in the arguments and closes the dialog.
    private fun copyCommentAndDismiss(view: View) {
        AppUtil.copyToClipboard(activity, arguments?.getString(KEY_COMMENT_TEXT))
        dialog?.cancel()
    }

    companion object Factory {
        private const val KEY_COMMENT_TEXT = "key_comment_text"

        @JvmStatic
        fun newInstance(data: CommentData): CommentCopyDialogFragment {
            val arguments = Bundle()
            // Only the text is kept, in the arguments bundle, so it is still there when the
            // fragment is recreated.
            arguments.putString(KEY_COMMENT_TEXT, data.text)
            return CommentCopyDialogFragment().apply {
                setArguments(arguments)
            }
        }
    }
}
