/*
 * Shows the newspaper push card as a full-screen dialog inside NewsPaperDialogActivity, reading
 * its data from the view model shared through that activity. It fills in the title, the date and
 * the first three articles, and fills the weather footer when loadWeather emits. The user cannot
 * cancel the dialog from outside. Every click dismisses it and passes the choice to the view
 * model: close emits an empty intent, detail confirms, and the three rows pass indexes 0, 1 and 2
 * to onItemClicked.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.databinding.NewsCardBlockBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.gcm.data.GCMArticleData

class NewsPaperDialogFragment : DialogFragment() {

    private var binding: NewsCardBlockBinding? = null

    private val viewModel: NewspaperDialogViewModel by lazy {
        // Scoped to the activity, so this is the instance the activity filled with the dialog data
        // and notification id.
        ViewModelProviders.of(requireActivity()).get(NewspaperDialogViewModel::class.java)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.FullScreenDialog)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Together with the key listener, this stops back presses, outside touches and cancel from
        // closing the dialog. Only the click handlers dismiss it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(
            DialogInterface.OnKeyListener { di, i, event ->
                consumeBackKey(
                    di,
                    i,
                    event
                )
            }
        )
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bindings = NewsCardBlockBinding.inflate(inflater, container, false)
        binding = bindings
        // Stored so that onViewCreated and bindArticles can reach the views.
        return bindings?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the weather subscription when the view is destroyed.
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.textNine?.text = viewModel.dialog?.title.orEmpty()
        binding?.textFour?.text = viewModel.dialog?.displayDate()
        // The footer is made visible only when weather arrives. Errors are ignored.
        viewModel.loadWeather().subscribe(
            {
                binding?.footerLayout?.visibility = View.VISIBLE
                // The icon is optional; the temperatures fall back to empty text.
                it.colorIcon?.let {
                    binding?.imageFooter?.setImageData(it)
                }
                binding?.textSeven?.text = it.maxTemp.orEmpty()
                binding?.textEight?.text = it.minTemp.orEmpty()
            },
            {}
        ).addTo(disposables)
        // A null article list leaves the article slots unbound.
        viewModel.dialog?.articleList?.let(::bindArticles)
        binding?.textSix?.setOnClickListener(::onCloseClicked)
        binding?.textFive?.setOnClickListener(::onDetailClicked)
        binding?.container?.setOnClickListener(::onMorningTabClicked)
        binding?.rowTwo?.setOnClickListener(::onNoonTabClicked)
        binding?.rowThree?.setOnClickListener(::onEveningTabClicked)
    }

    /**
     * Returns true for every key, so all key events, including back, are consumed while the dialog
     * is open.
     */
    private fun consumeBackKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        return true
    }

    /**
     * Dismisses before notifying the view model, whose resulting intent the activity stores.
     */
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        viewModel.emitEmptyIntent()
    }

    private fun onDetailClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        viewModel.onConfirmClicked()
    }

    private fun onMorningTabClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        viewModel.onItemClicked(0)
    }

    private fun onNoonTabClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        viewModel.onItemClicked(1)
    }

    private fun onEveningTabClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
        viewModel.onItemClicked(2)
    }

    private fun bindArticles(list: List<GCMArticleData>) {
        // With fewer than three articles, no slot is filled. Articles past the third are ignored.
        if (list.size < 3) {
            return
        }
        list[0].let {
            binding?.textOne?.text = it.title.orEmpty()
            // The first article uses its hd image with loadWithError, while the other two use
            // thumb with loadUrl. A missing image leaves its view untouched.
            it.hd?.let {
                binding?.imageOne?.loadWithError(it)
            }
        }
        list[1].let {
            binding?.textTwo?.text = it.title.orEmpty()
            it.thumb?.let {
                binding?.imageTwo?.loadUrl(it)
            }
        }
        list[2].let {
            binding?.textThree?.text = it.title.orEmpty()
            it.thumb?.let {
                binding?.imageThree?.loadUrl(it)
            }
        }
    }
}
