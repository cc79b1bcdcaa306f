/*
 * Shows a dislike dialog in one of three layouts and reports the chosen option to a view model
 * scoped to the activity. The type is passed through the arguments bundle, read in onCreateDialog
 * to pick a theme, then used in onCreateView to reveal a pair of views and in onViewCreated to
 * place the window. Clicks on listed views send a DislikeItem carrying a key from getSlkForView to
 * DislikeViewModel, and any click then dismisses the dialog.
 */
package jp.co.weltalin.android.news.v2.app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.databinding.NewsSectionNineBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView

class DislikeDialogFragment : DialogFragment(), View.OnClickListener {

    enum class DialogType{
        SINGLE,
        MULTIPLE,
        OLD_STANDARD,
    }

    companion object {
        /**
         * Creates a fresh fragment with the type's enum name in its arguments, and shows it using
         * the class's simple name as the tag.
         */
        fun show(fragmentManager: FragmentManager, dialogType: DialogType) {
            val dislikeDialogFragment =
                DislikeDialogFragment()
            // 引数としてタイプを渡す
            dislikeDialogFragment.arguments = Bundle().apply {
                putString("dialog_type", dialogType.name)
            }
            dislikeDialogFragment.show(
                fragmentManager.beginTransaction(),
                DislikeDialogFragment::class.simpleName
            )
        }
    }

    private val viewModel: DislikeViewModel by activityViewModels()
    private var binding: NewsSectionNineBinding? = null
    private lateinit var dialogType: DialogType

    // dialogTypeを読み取る
    private fun readDialogType(): DialogType {
        // Reverses the name stored by show; a missing argument or an unknown name falls back to
        // SINGLE.
        return when (arguments?.getString("dialog_type")) {
            "SINGLE" -> DialogType.SINGLE
            "MULTIPLE" -> DialogType.MULTIPLE
            "OLD_STANDARD" -> DialogType.OLD_STANDARD
            else -> DialogType.SINGLE
        }
    }

    private fun getSlkForView(@IdRes viewId: Int): String {
        // Maps the clicked view to the key sent with the dislike, e.g. text_two gives "hl_topic";
        // show_less_text and text_eight fall through to "hide_list".
        return when (viewId) {
            R.id.text_two -> HighlightType.HighlightTopic.value
            R.id.text_four -> HighlightType.HighlightNone.value
            R.id.text_six -> HighlightType.HighlightOther.value
            R.id.text_three -> HighlightType.HighlightVlm.value
            else -> "hide_list"
        }
    }

    override fun onClick(view: View?) {
        // If the activity or the dialog is already gone, this returns before dismissing.
        val activity = activity ?: return
        val dialog = dialog ?: return
        // text_one, text_five and text_seven have listeners but are not listed here, so clicking
        // them only dismisses.
        when (view?.id) {
            R.id.show_less_text,
            R.id.text_two,
            R.id.text_four,
            R.id.text_six,
            R.id.text_three,
            R.id.text_eight -> {
                viewModel.setDisLikeData(
                    DislikeViewModel.DislikeAction.DislikeItem(getSlkForView(view.id))
                )
            }
        }
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DialogFragment calls this before onCreateView, and this is where the lateinit dialogType
        // that onCreateView and onViewCreated read gets set.
        dialogType = readDialogType()
        return when (dialogType) {
            DialogType.SINGLE,
            DialogType.MULTIPLE -> {
                Dialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
            }
            else -> {
                Dialog(requireActivity(), R.style.DislikeDialog)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NewsSectionNineBinding.inflate(inflater, container, false)
        inflater.inflate(R.layout.news_section_nine, container, false)
        // Only this pair of views is made visible; OLD_STANDARD shows textEight and textSeven
        // instead of a layout plus textSix.
        val views: Pair<View?, NewsTextView?> = when (dialogType) {
            DialogType.SINGLE -> {
                Pair(
                    binding?.layoutSingle,
                    binding?.textSix,
                )
            }
            DialogType.MULTIPLE -> {
                Pair(
                    binding?.layoutMultiple,
                    binding?.textSix,
                )
            }
            DialogType.OLD_STANDARD -> {
                Pair(
                    binding?.textEight,
                    binding?.textSeven,
                )
            }
        }
        views.first?.visibility = View.VISIBLE
        views.second?.visibility = View.VISIBLE
        binding?.textOne?.setOnClickListener(this)
        binding?.textTwo?.setOnClickListener(this)
        binding?.textThree?.setOnClickListener(this)
        binding?.textFour?.setOnClickListener(this)
        binding?.textFive?.setOnClickListener(this)
        binding?.textSix?.setOnClickListener(this)
        binding?.textEight?.setOnClickListener(this)
        binding?.textSeven?.setOnClickListener(this)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SINGLEとMULTIPLEは画面下部に表示する
        when (dialogType) {
            DialogType.SINGLE,
            DialogType.MULTIPLE -> {
                // Anchors the window to the bottom edge, with y as a 40 pixel offset up from that
                // edge.
                dialog?.window?.setAttributes(dialog?.window?.attributes?.apply {
                    gravity = Gravity.BOTTOM
                    y = 40
                })
            }
            else -> {
            }
        }
    }
}
