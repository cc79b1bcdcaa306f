/*
 * Shows an error screen built from an Error passed in through the fragment arguments, with an
 * optional toolbar and a retry control. newInstance stores the error and the app bar flag, and
 * onCreateView inflates the layout and keeps its binding. onViewCreated then reads the arguments
 * back, installs the toolbar as the activity's action bar when it is shown, and fills the image,
 * title and description from the error. Retry clicks go to an ErrorViewModel scoped to the
 * activity, so anything else in that activity that observes its retryEvents receives them.
 */
package jp.co.weltalin.android.news.v2.app.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.databinding.AppBarBinding
import jp.co.weltalin.android.news.libs.tools.AppColorUtil
import jp.co.weltalin.android.news.v2.domain.Error

class ErrorFragment : Fragment() {

    companion object {
        private const val ARGS_ERROR = "key_error"
        /**
         * The value stored under this key is the showAppBar flag, and true means the app bar is
         * shown.
         */
        private const val ARGS_HIDE_APP_BAR = "key_show_app_bar"

        fun newInstance(error: Error, showAppBar: Boolean = true): ErrorFragment {
            return ErrorFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_ERROR, error)
                    putBoolean(ARGS_HIDE_APP_BAR, showAppBar)
                }
            }
        }
    }

    private var binding: AppBarBinding? = null
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ErrorViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by super is discarded, and the inflated binding's root becomes the
        // fragment's view.
        return super.onCreateView(inflater, container, savedInstanceState).run {
            AppBarBinding.inflate(inflater, container, false).apply {
                binding = this
            }.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When there are no arguments, the app bar is shown by default.
        val showAppBar = arguments?.getBoolean(ARGS_HIDE_APP_BAR) ?: true
        binding?.appBar?.visibility = if (showAppBar) View.VISIBLE else View.GONE

        if (showAppBar) {
            (activity as AppCompatActivity).apply {
                setSupportActionBar(binding?.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                binding?.toolbar?.setBackgroundColor(AppColorUtil.getColorForPosition(0, this))
            }
        }

        (arguments?.get(ARGS_ERROR) as Error?)?.apply {
            // The click listener is attached even when the control is hidden, but a view set to
            // GONE cannot be tapped.
            binding?.sourceText?.visibility = if (retryable) View.VISIBLE else View.GONE
            binding?.sourceText?.setOnClickListener { viewModel.retry() }
            binding?.imageView?.setImageResource(largeImage)
            binding?.dateText?.setText(title)
            // When the error has no description, the description view is hidden instead of showing
            // empty text.
            if (hasDescription()) {
                binding?.titleText?.setText(description)
                binding?.titleText?.visibility = View.VISIBLE
            } else {
                binding?.titleText?.visibility = View.GONE
            }
        }
    }
}
