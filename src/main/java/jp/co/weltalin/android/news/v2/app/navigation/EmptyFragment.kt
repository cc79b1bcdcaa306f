/*
 * A placeholder screen that inflates an empty layout and paints its container with the app
 * background colour. On every resume it calls triggerShow on the view model it shares with its
 * host activity.
 */
package jp.co.weltalin.android.news.v2.app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel

class EmptyFragment : Fragment() {

    /**
     * activityViewModels scopes this view model to the host activity, so triggerShow acts on the
     * activity's instance rather than one owned by this fragment.
     */
    private val viewModel by activityViewModels<HomeActivityViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        container?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroundColor))
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.triggerShow()
    }
}
