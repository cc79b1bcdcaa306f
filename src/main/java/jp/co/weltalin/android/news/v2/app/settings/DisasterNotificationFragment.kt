/*
 * A settings screen for disaster notifications. Each onResume binds ten cells from the view
 * model's items and hides the all-channels row when the view model reports every disaster channel
 * enabled. Switch and level changes become view model update calls: subscribing adds a
 * non-cancelable processing dialog, success removes it, and failure turns that same dialog into an
 * error message and rolls the cell back. Only one request is held in disposable, so a new change
 * disposes the previous one, and onPause disposes it and removes the dialog if it is still
 * running. isEventConsumed finishes the host activity and reports the event as consumed.
 */
package jp.co.weltalin.android.news.v2.app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import analytics.PushSettingLogger
import app.databinding.DisasterNotificationSettingsBinding
import app.notification.settings.NotificationSettingsManager
import app.context.ContextUtils
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import jp.co.weltalin.android.news.libs.action.ActivityEventListener
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.v2.domain.notificationChannelIntent

class DisasterNotificationFragment : Fragment(), ActivityEventListener, StateDialogFragment.StateDialogListener {

    /**
     * Created on first use and scoped to this fragment.
     */
    private val viewModel: DisasterSettingsViewModel by lazy {
        ViewModelProviders.of(this).get(DisasterSettingsViewModel::class.java)
    }

    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        @Suppress("UNUSED_PARAMETER") savedInstanceState: Bundle?
    ): View? {
        activity?.setTitle(R.string.settings_link_disaster_notification)

        val binding = DisasterNotificationSettingsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Binding here rather than in onCreateView re-reads every item from the view model each
        // time the screen returns to the foreground, including after the channel settings opened
        // from this screen.
        binding?.apply {
            headerBinding?.allChannelsRow?.visibility =
                if (viewModel.isAllDisasterChannelEnabled()) View.GONE else View.VISIBLE
            headerBinding?.settingsLink?.setOnClickListener {
                openNotificationSettings(it)
            }

            bindCell(cell1, viewModel.earthquakeItem())
            bindCell(cell8, viewModel.tsunamiItem())
            bindCell(cell7, viewModel.rainItem())
            bindCell(cell4, viewModel.heavyRainRiskItem())
            bindCell(cell6, viewModel.landslideItem())
            bindCell(cell3, viewModel.floodItem())
            bindCell(cell10, viewModel.weatherWarningItem())
            bindCell(cell9, viewModel.volcanoItem())
            bindCell(cell2, viewModel.evacuationItem())
            bindCell(cell5, viewModel.jAlertItem())
        }
    }

    override fun onPause() {
        // A request still pending when the screen pauses is dropped, along with its progress dialog.
        if (disposable?.isDisposed == false) dismissErrorDialog()
        disposable?.dispose()
        super.onPause()
    }

    /**
     * The dialog last added by showErrorDialog. showError reuses it, and dismissErrorDialog
     * removes it without clearing this field.
     */
    private var errorDialog: StateDialogFragment? = null

    private fun showError(throwable: Throwable) {
        // Error messages are written into the processing dialog already shown instead of a new
        // one, so nothing appears if no dialog was ever added.
        val (title, message, buttonLabel) = NotificationSettingsManager.errorMessage(throwable)
        errorDialog?.apply {
            setTitle(title)
            setMessage(message)
            setCancelable(true)
            showState(2)
            // A non-empty label gives a two-button dialog, and that button is reported as 2 in
            // onPrimaryButtonClick. Otherwise a single OK button is shown.
            if (buttonLabel.isNotEmpty()) {
                updateButtons(2)
                setButtonLabel(buttonLabel)
            } else {
                updateButtons(1)
                setButtonLabel(getString(R.string.dialog_ok))
            }
        }
    }

    private fun dismissErrorDialog() {
        errorDialog?.let {
            // Committed immediately, so the dialog is gone before the next request can add another
            // one.
            childFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    private fun openNotificationSettings(@Suppress("UNUSED_PARAMETER") view: View) {
        PushSettingLogger.logDevPush()
        startActivity(notificationChannelIntent())
    }

    private fun bindCell(view: DisasterNotificationCell, item: DisasterItem) {
        view.bind(item, { type, checked ->
            if (checked && !item.osState) {
                view.clearSwitch()
                startActivity(notificationChannelIntent(item.channelId))
            } else {
                // Disposing the previous request first means only the latest change's result
                // drives the dialog and the rollback.
                disposable?.dispose()
                disposable = viewModel
                    .updateDisasterEnabled(type, checked)
                    .doOnSubscribe { showErrorDialog() }
                    .subscribe(
                        { dismissErrorDialog() },
                        { throwable ->
                            showError(throwable)
                            // Flips the switch back to its value before the tap.
                            view.revertSwitch()
                        }
                    )
            }
        }, { type, newLevel, oldLevel ->
            disposable?.dispose()
            // oldLevel is the level before the pick, so a failure restores it. setLevel stores
            // oldLevel before the selection changes, so restoring it is not reported as a new
            // change.
            disposable = viewModel
                .updateDisasterLevel(type, newLevel)
                .doOnSubscribe { showErrorDialog() }
                .subscribe(
                    { dismissErrorDialog() },
                    { throwable ->
                        showError(throwable)
                        view.setLevel(oldLevel)
                    }
                )
        })
    }

    /**
     * Every call builds a new dialog and overwrites errorDialog. commitNow adds it at once, so the
     * dialog is already present when the request's result arrives and can be removed.
     */
    private fun showErrorDialog() {
        // 処理中ダイアログを表示
        val fragment = StateDialogFragment.Builder()
            .setState(0)
            .setCancelable(false)
            .setMessage(getString(R.string.settings_disaster_processing))
            .setButtonMode(0)
            .build()
        this.errorDialog = fragment
        this.errorDialog?.let {
            childFragmentManager.beginTransaction().add(it, null).commitNow()
        }
    }

    override fun onPrimaryButtonClick(state: Int, button: Int) {
        dismissErrorDialog()
        // Button 2 exists only when showError got a non-empty label. It opens the area settings
        // screen with the WEATHER_AND_ROUTE area.
        if (button == 2) {
            with(GeneralActivity.Builder(requireContext(), AreaSettingFragment::class.java)) {
                setFragmentArguments(AreaSettingFragment.createArgs(ContextUtils.getAppContext(), AreaSettings.Area.WEATHER_AND_ROUTE))
                start()
            }
        }
    }

    override fun onSecondaryButtonClick(state: Int, button: Int) {
        dismissErrorDialog()
    }

    override fun onDismiss() {}

    /**
     * Always reports the event as inactive.
     */
    override fun isEventActive(): Boolean {
        return false
    }

    override fun isEventConsumed(): Boolean {
        activity?.finish()
        return true
    }

    private var binding: DisasterNotificationSettingsBinding? = null
}
