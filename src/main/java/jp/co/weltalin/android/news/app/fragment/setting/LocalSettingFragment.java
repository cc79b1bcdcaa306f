/*
 * Summary screen for local area settings. It shows either the names of the set areas or an unset
 * prompt, choosing between them on every onResume from AreaSettings.hasAnyAreaSetting and sending
 * the matching page view. Taps on the weather/route and first-prefecture names open
 * AreaSettingFragment for that slot directly. The bulk button goes through
 * OldCybeVio.startLoginOrPromote with one intent passed twice, and the second-prefecture name
 * requires login. After a successful login it launches the setting screen and a browser sync
 * screen together.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;

public class LocalSettingFragment extends CloseOnUpFragment implements View.OnClickListener {

    /**
     * 地域が1つ以上設定されているかどうか.
     */
    private boolean isAreaSet = false;
    private Context context;
    /**
     * setView and unsetView are toggled opposite each other in onResume; exactly one is visible.
     */
    private View setView;
    private View unsetView;

    private TextView weatherRouteText;
    private TextView prefecture1Text;
    private TextView prefecture2Text;

    private PageViewService tracker = new DefaultPageViewSender();

    /**
     * A null setting leaves the text as laid out, so an unset slot keeps its default label.
     */
    private void setAreaName(TextView text, AreaSettingData data) {

        if(data == null){
            return;
        }

        text.setText(data.getFullName());
    }

    @Override
    public boolean onBackPressed() {
        closeScreen();
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch(id) {
            // The same intent is given for both intent parameters of startLoginOrPromote.
            case R.id.ik_send_button:
                Intent intent = new GeneralActivity.Builder(getContext(), AreaSettingFragment.class)
                        .setFragmentArguments(AreaSettingFragment.createArgs(getContext(), AreaSettings.Area.BULK))
                        .getIntent2();
                OldCybeVio.startLoginOrPromote(getActivity(), "promo_prefecture", intent, intent);
                break;

            case R.id.weather_route_text:
                // createArgs may still turn this into BULK when no area is set, though this view
                // is shown only when one is.
                new GeneralActivity.Builder(getContext(), AreaSettingFragment.class)
                        .setFragmentArguments(AreaSettingFragment.createArgs(getContext(), AreaSettings.Area.WEATHER_AND_ROUTE))
                        .start();
                break;

            case R.id.prefecture1_text:
                new GeneralActivity.Builder(getContext(), AreaSettingFragment.class)
                        .setFragmentArguments(AreaSettingFragment.createArgs(getContext(), AreaSettings.Area.NEWS_PREFECTURE1))
                        .start();
                break;

            case R.id.prefecture2_text:
                // 2つ目の都道府県はログイン済みの場合のみ設定画面を開く
                final Intent prefIntent = new GeneralActivity.Builder(getContext(), AreaSettingFragment.class)
                        .setFragmentArguments(AreaSettingFragment.createArgs(getContext(), AreaSettings.Area.NEWS_PREFECTURE2))
                        .getIntent2();

                // A logged-in user goes straight to the setting screen with no browser sync step.
                if (OldCybeVio.isLoggedIn(context)) {
                    startActivity(prefIntent);
                } else {
                    // The activity is captured now because the login result arrives later through
                    // the listener.
                    final Activity activity = getActivity();
                    OldCybeVio.login(activity, new CybeVioListener() {
                        @Override
                        public void onLoginResult(boolean success) {
                            // Failed or cancelled login does nothing.
                            if (!success) {
                                return;
                            }

                            // 設定画面とブラウザとのログイン同期画面をまとめて起動する
                            Intent[] intents = {prefIntent, CybeVio.INSTANCE.syncBrowserActivityIntent()};
                            // startActivities puts the last intent on top, so the sync screen
                            // shows first and the setting screen appears when it closes.
                            activity.startActivities(intents);
                            // Records that browser-login sync was tried.
                            new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Initial value; onResume overwrites it before any view state depends on it.
        isAreaSet = AreaSettings.hasAnyAreaSetting(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_local_setting, container, false);
        setView = v.findViewById(R.id.area_layout);
        unsetView = v.findViewById(R.id.ik_setting);

        weatherRouteText = v.findViewById(R.id.weather_route_text);
        prefecture1Text = v.findViewById(R.id.prefecture1_text);
        prefecture2Text = v.findViewById(R.id.prefecture2_text);
        weatherRouteText.setOnClickListener(this);
        prefecture1Text.setOnClickListener(this);
        prefecture2Text.setOnClickListener(this);

        View bulkButton = v.findViewById(R.id.ik_send_button);
        bulkButton.setOnClickListener(this);

        Activity activity = getActivity();
        if (activity != null) {
            // The title is set here rather than in onCreate, so it is applied each time the view
            // is created.
            activity.setTitle(R.string.setting_local_title);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on each resume so returning from a setting screen switches views and refreshes
        // names.
        isAreaSet = AreaSettings.hasAnyAreaSetting(context);
        if (isAreaSet) {
            AreaSettingData weatherData = AreaSettings.getAreaData(context, AreaSettings.Area.WEATHER_AND_ROUTE);
            AreaSettingData pref1Data = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE1);
            AreaSettingData pref2Data = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE2);

            setAreaName(weatherRouteText, weatherData);
            setAreaName(prefecture1Text, pref1Data);
            setAreaName(prefecture2Text, pref2Data);

            setView.setVisibility(View.VISIBLE);
            unsetView.setVisibility(View.GONE);

            // Each state sends its own screen name and section id after initialising the library.
            AppUtil.initLibrary(getActivity());
            PageView pageView = new PageView(ScreenName.SETTING_LOCAL, "2080412599", "", "");
            tracker.send(pageView);
        } else {
            setView.setVisibility(View.GONE);
            unsetView.setVisibility(View.VISIBLE);

            AppUtil.initLibrary(getActivity());
            PageView pageView = new PageView(ScreenName.SETTING_LOCAL_UNSET, "2080413977", "", "");
            tracker.send(pageView);
        }
    }
}
