/*
 * Shows and edits the push notification preferences on a settings screen. `onCreateView` inflates
 * one layout and binds every section's binding to its root. Each `onResume` reloads the stored
 * push and reception settings, binds them to the switches and copies the current area settings
 * into the in-memory push settings. Switch and radio changes change `pushSettings` in memory,
 * rebind the UI and queue a device registration on `handler`. Only a successful registration saves
 * those settings, while the dialog-reception switch is saved locally at once.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import app.databinding.RadioGroupSwitchBinding;
import app.databinding.ScrollSwitchBinding;
import app.databinding.SettingSwitchCellBinding;
import app.databinding.SettingSwitchDividerBinding;
import app.databinding.SingleSwitchBinding;
import app.databinding.SwitchCellBinding;
import app.databinding.ThreeSwitchBinding;

import app.notification.settings.NotificationOSSettings;
import app.notification.settings.NotificationOSSettingsFactory;

import analytics.PushSettingLogger;

import api.ResultCallback;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.StateDialogFragment;
import jp.co.weltalin.android.news.app.view.NewsLinearLayout;
import jp.co.weltalin.android.news.app.view.setting.NewsRadioGroupLayout;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;
import jp.co.weltalin.android.news.libs.gcm.model.DeviceRegisterClient;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsDataConverterKt;
import jp.co.weltalin.android.news.libs.settings.data.ReceptionSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.customlogger.KEY;
import jp.co.weltalin.android.news.v2.app.settings.DisasterNotificationFragment;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.NotificationChannelsKt;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;

/**
 * Every switch cell reports to `onChildCheckedChanged`, the extra-level radio group to
 * `onItemChecked`, the disaster content row to `onClick`, and the loading dialog's buttons to
 * `onPrimaryButtonClick`.
 */
public class PushSettingsFragment extends base.BaseFragment implements View.OnClickListener, StateDialogFragment.StateDialogListener, NewsRadioGroupLayout.OnRadioCheckedListener, NewsSwitchCell.OnChildCheckedChangeListener {
    @VisibleForTesting
    ScrollSwitchBinding pushBinding;
    SwitchCellBinding disasterBinding;
    RadioGroupSwitchBinding extraBinding;
    ThreeSwitchBinding newspaperBinding;
    SettingSwitchCellBinding selectionBinding;
    SingleSwitchBinding localBinding;
    SettingSwitchDividerBinding pushDialogBinding;

    /**
     * Working copy that the switch handlers change and that `registerDevice` sends; it is replaced
     * on every resume and again when registration fails.
     */
    @VisibleForTesting
    PushSettingsData pushSettings;
    /**
     * Dialog-reception preference; it is only saved locally through `saveReceptionSettings` and is
     * never passed to the registration client.
     */
    ReceptionSettingsData receptionSettings;

    @VisibleForTesting
    final NotificationOSSettings notificationOsSettings = NotificationOSSettingsFactory.notificationOSSettingsServiceFactory();


    private final PageViewService eventSender = new DefaultPageViewSender();
    /**
     * The no-argument `Handler` uses the looper of the thread that constructs the fragment;
     * pending registrations are messages with what == 1.
     */
    @VisibleForTesting
    final Handler handler = new Handler();

    // UI
    private View disasterNotificationRow;
    private ViewGroup channelListContainer;
    private TextView notificationHintText;
    private View notificationHintView;
    private NewsSwitchCell pushDialogSwitch;

    /**
     * Posts `pushSettings` to the registration client, which reports back through the callback
     * below. The loading dialog is only added while the fragment is attached, so `stateDialog` may
     * be null and both callbacks check it.
     */
    private void registerDevice(@NonNull final Context context) {
        StateDialogFragment dialog = null;

        if (!isDetached() && isAdded()) {
            dialog = new StateDialogFragment.Builder().setState(0).setCancelable(false).setMessage(getResources().getString(R.string.msg_loading)).setButtonMode(0).build();
            // `commitNow` adds the dialog synchronously, so it is showing before the request is
            // posted and can be found by its tag in `onPrimaryButtonClick`.
            getChildFragmentManager().beginTransaction().add(dialog, "LOADING_DIALOG").commitNow();
        }

        // Final copy so the anonymous callback can capture the possibly-null dialog.
        final StateDialogFragment stateDialog = dialog;

        DeviceRegisterClient client = new DeviceRegisterClient.Builder(context).setPushSettings(pushSettings).build();

        client.setCallback(new ResultCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (stateDialog != null) {
                    stateDialog.dismissAllowingStateLoss();
                }
                // Settings are only saved after the server accepts them. This reads the field when
                // the callback runs, not when the request was posted.
                PushSettings.saveLegacySettings(context, pushSettings);
            }

            @Override
            public void onError(int result) {
                // Uses the fragment's current context. If the fragment is no longer attached, it
                // returns before touching the dialog or reloading.
                final Context context = getContext();

                if (context == null) {
                    return;
                }

                if (stateDialog != null) {
                    int msgId = R.string.error_push_unknown;
                    // Result -11 shows the rejected message and -2 the connection message; any
                    // other code keeps the unknown-error message.
                    switch (result) {
                        case -11:
                            msgId = R.string.error_push_rejected;
                            break;
                        case -2:
                            msgId = R.string.error_push_onnection;
                            break;
                        default:
                            break;
                    }
                    stateDialog.setTitle(getString(R.string.error_push_error_title));
                    stateDialog.setMessage(getString(msgId));
                    // Turns the same loading dialog into an error dialog; its primary button
                    // dismisses it through `onPrimaryButtonClick`.
                    stateDialog.updateButtons(1);
                    stateDialog.showState(2);
                }
                // Reload the stored settings so the UI matches them again
                pushSettings = PushSettings.loadPushSettings(context, OldCybeVio.isLoggedIn(context));
                bindPushSettings(pushSettings);
            }
        });

        client.post();

    }

    /**
     * True only when `latest` is non-null and differs from `current`. For example, current null
     * and latest A gives true, A and A gives false, and A and null gives false, so a missing area
     * never clears a stored one.
     */
    private boolean isAreaChanged(@Nullable AreaSettingData current, @Nullable AreaSettingData latest) {
        //noinspection SimplifiableIfStatement
        if (current == null && latest != null) {
            return true;
        }

        return latest != null && !latest.equals(current);
    }

    /**
     * `NewsLinearLayout` has its own `show`/`hide` instead of a plain visibility flag.
     */
    private void toggleLayout(NewsLinearLayout v, boolean active) {
        if (active) {
            v.show();
        } else {
            v.hide();
        }
    }

    /**
     * Closes the screen and always reports the event as handled.
     */
    @Override
    public boolean isEventConsumed() {
        closeScreen();
        return true;
    }

    /**
     * Runs `registerDevice` directly on the thread that handles the queued message, which is the
     * handler's looper thread.
     */
    private void registerDeviceInBackground(final Context context) {
        registerDevice(context);
    }

    /**
     * Turning a switch on while its OS notification channel is disabled opens the OS settings
     * instead and leaves the stored value unchanged. Turning a switch off is always applied.
     * `doUpdate` leads to a rebind plus a server registration, and `doReceptionUpdate` to a rebind
     * plus a local save.
     */
    @Override
    public void onChildCheckedChanged(final int id, final boolean isChecked) {
        boolean doUpdate = false;
        boolean doReceptionUpdate = false;

        switch (id) {
            case R.id.push_main_switch:
                // Enabling the main switch needs OS notifications on; otherwise the general
                // notification settings screen is opened and nothing is updated.
                if (isChecked && !notificationOsSettings.notificationEnabled()) {
                    this.startActivity(NotificationChannelsKt.notificationChannelIntent());
                    break;
                }
                doUpdate = true;
                // The old value is read before the setter runs, so the logger receives the
                // previous and the new state.
                PushSettingLogger.logPushChange(KEY.ALL, pushSettings.isPushEnabled(), isChecked);
                pushSettings.setPushEnabled(isChecked);
                break;
            case R.id.push_dialog:
                doReceptionUpdate = true;
                PushSettingLogger.logPushChange(KEY.DIALOG, receptionSettings.isPushDialogEnabled(), isChecked);
                receptionSettings.setPushDialogEnabled(isChecked);
                break;
            case R.id.push_disaster_switch:
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.DISASTER, pushSettings.isDisasterEnabled(), isChecked);
                pushSettings.setDisasterEnabled(isChecked);
                break;
            case R.id.push_extra_switch:
                if (isChecked && !notificationOsSettings.extraEnabled()) {
                    openChannelSettings("1_extra");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.EXTRA, pushSettings.isExtraEnabled(), isChecked);
                pushSettings.setExtraEnabled(isChecked);
                break;
            case R.id.push_selection_switch:
                if (isChecked && !notificationOsSettings.selectionEnabled()) {
                    openChannelSettings("1_selection");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.SELECTION, pushSettings.isSelectionEnabled(), isChecked);
                pushSettings.setSelectionEnabled(isChecked);
                break;
            case R.id.push_local_switch:
                // The local switch checks every channel rather than one channel and opens the
                // "default" channel when any channel is off.
                if (isChecked && !notificationOsSettings.allChannelEnabled()) {
                    openChannelSettings("default");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.LOCAL, pushSettings.isLocalEnabled(), isChecked);
                pushSettings.setLocalEnabled(isChecked);
                break;
            case R.id.newspaper_morning_switch:
                if (isChecked && !notificationOsSettings.newsPaperMorningEnabled()) {
                    openChannelSettings("1_morning");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.MORNING, pushSettings.isNewspaperMorningEnabled(), isChecked);
                pushSettings.setNewspaperMorningEnabled(isChecked);
                break;
            case R.id.newspaper_noon_switch:
                if (isChecked && !notificationOsSettings.newsPaperNoonEnabled()) {
                    openChannelSettings("2_noon");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.NOON, pushSettings.isNewspaperNoonEnabled(), isChecked);
                pushSettings.setNewspaperNoonEnabled(isChecked);
                break;
            case R.id.newspaper_evening_switch:
                if (isChecked && !notificationOsSettings.newsPaperEveningEnabled()) {
                    openChannelSettings("3_evening");
                    break;
                }
                doUpdate = true;
                PushSettingLogger.logPushChange(KEY.EVENING, pushSettings.isNewspaperEveningEnabled(), isChecked);
                pushSettings.setNewspaperEveningEnabled(isChecked);
                break;
            // Ids not listed here change nothing and trigger no update.
            default:
                break;
        }

        if (doUpdate) {
            updatePushUi();
        }

        if (doReceptionUpdate) {
            updateReceptionUi();
        }
    }

    /**
     * Click handler that `onResume` attaches to the disaster notification settings row; it logs,
     * then opens the OS notification channel screen.
     */
    private void onNotificationSettingsClick(final View v) {
        PushSettingLogger.logDevPush();
        startActivity(NotificationChannelsKt.notificationChannelIntent());
    }


    /**
     * Removing any pending what == 1 message first merges quick toggles into one request. For
     * example, three switch changes made before the looper runs the message produce one post that
     * carries the final `pushSettings`.
     */
    private void scheduleDeviceRegistration() {
        // The queued task captures the application context rather than the fragment's context.
        final Context applicationContext = getContext().getApplicationContext();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);

        }

        // `Message.obtain` with a `Runnable` makes it the message's callback, and `what` is set so
        // that `hasMessages`/`removeMessages` can find it.
        Message msg = Message.obtain(handler, () -> registerDeviceInBackground(applicationContext));
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void saveReceptionSettings() {
        PushSettings.saveReceptionSettings(getContext(), receptionSettings);
    }

    /**
     * Sets each checked state from `settings` and re-attaches this fragment as listener on every
     * call. The main switch also hides the whole switch container when push is off.
     */
    private void bindPushSettings(final PushSettingsData settings) {
        pushBinding.switchCell.setChecked(settings.isPushEnabled());
        pushBinding.switchCell.setOnChildCheckedChangeListener(this);
        pushBinding.switchContainerLinear.setVisibility(settings.isPushEnabled() ? View.VISIBLE : View.GONE);

        // disaster
        disasterBinding.switchCell.setChecked(settings.isDisasterEnabled());
        disasterBinding.switchCell.setOnChildCheckedChangeListener(this);

        disasterBinding.contentLinear.setOnClickListener(this);
        toggleLayout(disasterBinding.contentLinear, settings.isDisasterEnabled());

        // extra
        extraBinding.firstRadioButton.setChecked(settings.isExtraEnabled());
        extraBinding.firstRadioButton.setOnChildCheckedChangeListener(this);
        // The extra level is 1-based and the radio index 0-based, so level 2 checks index 1.
        extraBinding.radioGroupLinear.setChecked(settings.getExtraLevel() - 1);
        toggleLayout(extraBinding.radioGroupLinear, settings.isExtraEnabled());
        extraBinding.radioGroupLinear.setOnCheckedChangeListener(this);
        // With level 1 the second radio button is not clickable, with level 2 the third; any other
        // level leaves both clickable.
        extraBinding.secondRadioButton.setClickable(1 != settings.getExtraLevel());
        extraBinding.thirdRadioButton.setClickable(2 != settings.getExtraLevel());

        // newspaper
        newspaperBinding.secondContent.setChecked(settings.isNewspaperMorningEnabled());
        newspaperBinding.secondContent.setOnChildCheckedChangeListener(this);

        newspaperBinding.thirdContent.setChecked(settings.isNewspaperNoonEnabled());
        newspaperBinding.thirdContent.setOnChildCheckedChangeListener(this);

        newspaperBinding.firstContent.setChecked(settings.isNewspaperEveningEnabled());
        newspaperBinding.firstContent.setOnChildCheckedChangeListener(this);

        // selection
        selectionBinding.switchCell.setChecked(settings.isSelectionEnabled());
        selectionBinding.switchCell.setOnChildCheckedChangeListener(this);

        // local
        localBinding.switchCell.setChecked(settings.isLocalEnabled());
        localBinding.switchCell.setOnChildCheckedChangeListener(this);
    }

    private void bindReceptionSettings(final ReceptionSettingsData settings) {
        pushDialogBinding.switchCell.setChecked(settings.isPushDialogEnabled());
        pushDialogBinding.switchCell.setOnChildCheckedChangeListener(this);
    }

    /**
     * Converts the 0-based index back to a 1-based level (index 0 gives level 1), then rebinds and
     * queues a registration; the `id` argument is not used.
     */
    @Override
    public void onItemChecked(NewsRadioGroupLayout v, @IdRes int id) {
        pushSettings.setExtraLevel(v.getCheckIndex() + 1);
        updatePushUi();
    }

    /**
     * Only the disaster content row registers this listener, so every click opens the disaster
     * notification screen.
     */
    @Override
    public void onClick(View v) {
        new GeneralActivity.Builder(getActivity(), DisasterNotificationFragment.class).start();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // All other bindings are bound to this one root, so their views come from the same
        // inflated tree.
        pushBinding = ScrollSwitchBinding.inflate(inflater, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_push_setting);
        }

        final View root = pushBinding.getRoot();
        disasterBinding = SwitchCellBinding.bind(root);
        extraBinding = RadioGroupSwitchBinding.bind(root);
        newspaperBinding = ThreeSwitchBinding.bind(root);
        selectionBinding = SettingSwitchCellBinding.bind(root);
        localBinding = SingleSwitchBinding.bind(root);
        pushDialogBinding = SettingSwitchDividerBinding.bind(root);
        // These views must be found here because `onResume` dereferences them without null checks.
        channelListContainer = root.findViewById(R.id.channel_list_container);
        disasterNotificationRow = root.findViewById(R.id.disaster_notification_settings_row);
        notificationHintText = root.findViewById(R.id.push_dialog_description);
        notificationHintView = root.findViewById(R.id.push_node_dialog_text_view);
        pushDialogSwitch = root.findViewById(R.id.push_dialog);

        return root;
    }

    /**
     * Finds the dialog by the tag used in `registerDevice` and dismisses it, whatever `dialogType`
     * or `which` is.
     */
    @Override
    public void onPrimaryButtonClick(final int dialogType, final int which) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("LOADING_DIALOG");
        if (fragment instanceof StateDialogFragment) {
            ((StateDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSecondaryButtonClick(final int dialogType, final int which) {

    }

    @Override
    public void onDismiss() {

    }


    /**
     * Opens the OS settings screen for the given notification channel id.
     */
    private void openChannelSettings(final String channelId) {
        startActivity(NotificationChannelsKt.notificationChannelIntent(channelId));
    }

    /**
     * Rebinds so dependent views (such as the switch container) follow the change, then queues a
     * registration; saving waits for its success.
     */
    private void updatePushUi() {
        bindPushSettings(pushSettings);
        scheduleDeviceRegistration();
    }

    /**
     * Reception changes are saved locally right away, with no server call.
     */
    private void updateReceptionUi() {
        bindReceptionSettings(receptionSettings);
        saveReceptionSettings();
    }

    /**
     * Subscription created in `onResume` and disposed in `onPause`.
     */
    private Disposable tokenDisposable;

    @Override
    public void onPause() {
        super.onPause();
        if (tokenDisposable != null) {
            tokenDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests the access token on the io scheduler and observes it on the main scheduler.
        // Both the value and any error are discarded.
        tokenDisposable = CybeVio.INSTANCE.accessToken()
                .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                .observeOn(SchedulerProvider.INSTANCE.getMainScheduler())
                .subscribe(
                        s -> {
                            // Do nothing
                        },
                        throwable -> {
                            // Do nothing
                        }
                );


        // From Android Q on, the dialog-reception hint texts and switch are hidden.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            notificationHintText.setVisibility(View.GONE);
            notificationHintView.setVisibility(View.GONE);
            pushDialogSwitch.setVisibility(View.GONE);
        }

        // The channel list is shown only while at least one OS notification channel is off.
        if (notificationOsSettings.allChannelEnabled()) {
            channelListContainer.setVisibility(View.GONE);
        } else {
            channelListContainer.setVisibility(View.VISIBLE);
        }
        disasterNotificationRow.setOnClickListener(this::onNotificationSettingsClick);

        // Reloading on every resume replaces any in-memory changes with the stored settings,
        // converted for display.
        pushSettings = PushSettingsDataConverterKt.pushSettingsDisplayData(PushSettings.loadPushSettings(getContext(), OldCybeVio.isLoggedIn(getContext())));
        receptionSettings = PushSettings.loadReceptionSettings(getContext());
        bindPushSettings(pushSettings);
        bindReceptionSettings(receptionSettings);

        AppUtil.initLibrary(getActivity());

        PageView sendEvent =
                new PageView(ScreenName.SETTING_PUSH, "2080286581", "", "");
        eventSender.send(sendEvent);


        // エリア
        AreaSettingData disaster = AreaSettings.getAreaData(getContext(), AreaSettings.Area.WEATHER_AND_ROUTE);
        // Area changes only update the in-memory copy, with no rebind or registration; they reach
        // the server with the next registration.
        if (isAreaChanged(pushSettings.getDisasterArea(), disaster)) {
            pushSettings.setDisasterArea(disaster);
        }
        AreaSettingData p1 = AreaSettings.getAreaData(getContext(), AreaSettings.Area.NEWS_PREFECTURE1);
        if (isAreaChanged(pushSettings.getPrefecture1Area(), p1)) {
            pushSettings.setPrefecture1Area(p1);
        }
        AreaSettingData p2 = AreaSettings.getAreaData(getContext(), AreaSettings.Area.NEWS_PREFECTURE2);
        if (isAreaChanged(pushSettings.getPrefecture2Area(), p2)) {
            pushSettings.setPrefecture2Area(p2);
        }
    }

    @Override
    public boolean isEventActive() {
        return false;
    }
}
