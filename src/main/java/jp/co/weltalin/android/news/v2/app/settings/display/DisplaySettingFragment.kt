/*
 * Hosts the display settings screen as a Compose view and turns its click events into ViewModel
 * calls or dialogs. The ViewModel is loaded each time the view is created, and the Compose screen
 * reads from it and reports clicks through onItemClick. A lifecycle observer is registered in
 * onCreate and removed in onDestroy, and it sends a page view on every resume. Font size is picked
 * in a single-choice dialog, and the chosen index is mapped back to a FontSize.
 */
package jp.co.weltalin.android.news.v2.app.settings.display

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import base.CloseOnUpFragment
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.setting.CategorySortFragment
import jp.co.weltalin.android.news.v2.app.settings.display.compose.DisplaySettingEvent
import jp.co.weltalin.android.news.v2.app.settings.display.compose.DisplaySettingScreen
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

class DisplaySettingFragment : CloseOnUpFragment() {

  /**
   * Held as the interface type but obtained from ViewModelProvider, so the same instance survives
   * configuration changes; lazy delays creation until the fragment first uses it.
   */
  private val viewModel: DisplaySettingActions by lazy {
    ViewModelProvider(this).get(DisplaySettingViewModel::class.java)
  }
  private val lifecycleObserver = object : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
      viewModel.trackScreenView(requireContext())
    }
  }

  /**
   * Both back paths close the screen and report the press as handled.
   */
  override fun onBackPressed(): Boolean = handleBackPress()
  override fun handleBackPress(): Boolean {
    closeScreen()
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    lifecycle.addObserver(lifecycleObserver)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Reloads from storage before composing, so the screen starts from the saved values.
    viewModel.load()
    val context = requireContext()
    return ComposeView(context).apply {
      setContent {
        DisplaySettingScreen(viewModel, onItemClick)
      }
    }
  }

  private val onItemClick: (DisplaySettingEvent) -> Unit = { item ->
    when (item) {
      is DisplaySettingEvent.Empty -> GeneralActivity.Builder(requireContext(), CategorySortFragment::class.java).start()
      is DisplaySettingEvent.Font -> {
        val currentFontSize = item.fontSize
        val dialogStyleW_1 = R.style.DisplaySettingDialog
        val title = R.string.setting_list_title_display
        val items = FontSize.fontSizeList()
        val selectedIndex = FontSize.fontSizeIndex(currentFontSize)
        // The preselected index comes from fontSizeIndex, and onFontSizeSelected maps the tapped
        // index through listOfSelect, so both lists must keep the same order.
        AlertDialog.Builder(requireContext(), dialogStyleW_1).setTitle(title)
          .setSingleChoiceItems(items, selectedIndex, ::onFontSizeSelected)
          .show()
      }
      is DisplaySettingEvent.Orientation -> {
        viewModel.setOrientation(item.orientation)
      }
      is DisplaySettingEvent.AutoPlay -> {
        viewModel.setAutoPlay(item.autoPlay)
      }
      is DisplaySettingEvent.Comment -> {
        viewModel.setCommentVisible(item.shouldCommentShown)
      }
      is DisplaySettingEvent.Image -> {
        viewModel.setListStyle(item.shouldImageShown)
      }
    }

  }

  override fun onDestroy() {
    lifecycle.removeObserver(lifecycleObserver)
    super.onDestroy()
  }

  private fun onFontSizeSelected(dialogInterface: DialogInterface, selectedItem: Int) {
    val selectFontSize = FontSize.listOfSelect[selectedItem]
    viewModel.setFontSize(selectFontSize)
    dialogInterface.dismiss()
  }
}
