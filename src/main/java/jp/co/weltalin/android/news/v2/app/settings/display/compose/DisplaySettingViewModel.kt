/*
 * Satisfies DisplaySettingActions with bodies that do nothing, plus a state getter built anew on
 * each read, so no state is kept or shared between calls.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import jp.co.weltalin.android.news.v2.app.settings.display.DisplaySettingActions
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

internal class DisplaySettingViewModel : DisplaySettingActions {
    /**
     * Each read returns a new MutableLiveData holding DisplaySettingData(), so observers see only
     * default values and setters never change them.
     */
    override val uiState: LiveData<DisplaySettingData>
        get() = MutableLiveData(DisplaySettingData())

    override fun load() {}
    override fun trackScreenView(context: Context) {}
    override fun setListStyle(isChecked: Boolean) {}
    override fun setAutoPlay(autoPlay: Int) {}
    override fun setFontSize(fontSize: FontSize) {}
    override fun setOrientation(orientation: Int) {}
    override fun setCommentVisible(isChecked: Boolean) {}
}
