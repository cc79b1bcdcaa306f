/*
 * Holds the appeal item chosen by id for observers; selectItem updates item only when
 * AppealItem.fromId resolves the id, otherwise the previous value stays.
 */
package jp.co.weltalin.android.news.v2.app.newfunctionappeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AppealViewModel : ViewModel() {

    private val mutableItem = MutableLiveData<AppealItem>()

    val item: LiveData<AppealItem> = mutableItem

    fun selectItem(id: Int) {
        AppealItem.fromId(id)?.let {
            mutableItem.value = it
        }

    }
}
