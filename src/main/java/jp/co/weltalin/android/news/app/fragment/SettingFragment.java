/*
 * The settings screen fragment: it inflates the settings layout, shows the version string, and
 * routes taps on fixed menu rows to a browser screen, an external view intent, or an account
 * dialog. A single shared click listener maps each row id to a URL string resource or to its own
 * action. onResume sends a page view and recolours the account row from the current login state.
 * Back events are handled by closing the screen.
 */
package jp.co.weltalin.android.news.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import base.BaseFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;

/**
 * 設定画面のFragment
 */
public class SettingFragment extends BaseFragment {

    /**
     * The page view sender used in onResume; created with the default implementation when the
     * fragment is constructed.
     */
    private PageViewService analytics = new DefaultPageViewSender();

    /**
     * Closes the screen and always reports the event as consumed.
     */
    @Override
    public boolean isEventConsumed(){
        closeScreen();
        return true;
    }

    /**
     * 各クリックリスナー
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        // Most ids only pick a URL from string resources and fall through to the browser launch
        // below. The account and personal-info rows handle themselves and return early, and
        // unknown ids return without doing anything.
        @Override
        public void onClick(View view) {
            String url;
            switch (view.getId()) {
            case R.id.settings_other_1:
                url = getString(R.string.browser_url_settings_other_1);
                break;
            case R.id.about_documentary_film:
                url = getString(R.string.browser_url_about_documentary_film);
                break;
            case R.id.settings_other_2:
                url = getString(R.string.browser_url_settings_other_2);
                break;
            case R.id.system_account:
                // The account row opens its dialog only when logged in; otherwise a short toast
                // tells the user they are not logged in.
                if(OldCybeVio.isLoggedIn(getContext())) {
                    OldCybeVio.showCheckDialog(SettingFragment.this, "launcher_setting");
                } else {
                    Toast.makeText(getContext(), R.string.error_message_not_login, Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.about_wireless:
                url = getString(R.string.browser_url_about_wireless);
                break;
            case R.id.optout:
                url = getString(R.string.browser_url_optout);
                break;
            case R.id.ads_info:
                url = getString(R.string.browser_url_ads_info);
                break;
            case R.id.about_foreign:
                url = getString(R.string.browser_url_about_foreign);
                break;
            case R.id.personal_info:
                String linkUrl = getString(R.string.browser_url_personal_info);
                // This row opens the URL through an ACTION_VIEW intent, so any app that handles it
                // may open it, instead of the in-app browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case R.id.about_app:
                url = getString(R.string.browser_url_about_app);
                break;
            case R.id.top_101:
                url = getString(R.string.browser_url_top_101);
                break;
            default:
                return;
            }

            // About-app opens the full browser with a fixed id and its own screen name; every
            // other row opens the browser with home-up navigation.
            if (view.getId() == R.id.about_app) {
                BrowserActivity.startBrowserFull(getActivity(), url, false, "2080280629", null, ScreenName.SETTING_OTHER_ABOUT_APP);
            } else {
                BrowserActivity.startBrowserWithHomeUp(getActivity(), url, false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);

        // バージョン情報を取得
        String appVerStr = AppUtil.getVersionName() + "." + AppUtil.getVersionCode();
        TextView versionDisp = root.findViewById(R.id.version_info);
        versionDisp.setText(appVerStr);

        // Each of these rows must also be handled in itemClickListener; a row without a case there
        // falls to default and ignores taps.
        root.findViewById(R.id.system_account).setOnClickListener(itemClickListener);
        root.findViewById(R.id.personal_info).setOnClickListener(itemClickListener);
        root.findViewById(R.id.top_101).setOnClickListener(itemClickListener);
        root.findViewById(R.id.about_wireless).setOnClickListener(itemClickListener);
        root.findViewById(R.id.about_foreign).setOnClickListener(itemClickListener);
        root.findViewById(R.id.ads_info).setOnClickListener(itemClickListener);
        root.findViewById(R.id.optout).setOnClickListener(itemClickListener);
        root.findViewById(R.id.about_documentary_film).setOnClickListener(itemClickListener);
        root.findViewById(R.id.settings_other_1).setOnClickListener(itemClickListener);
        root.findViewById(R.id.about_app).setOnClickListener(itemClickListener);
        root.findViewById(R.id.settings_other_2).setOnClickListener(itemClickListener);

        // Guarded because the fragment may not be attached to an activity at this point.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.menu_setting_new);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.initLibrary(getActivity());
        PageView pixel = new PageView(
                ScreenName.SETTING_OTHER,
                "2080395554",
                "",
                "");
        analytics.send(pixel);
        // ログイン状態に応じて文字色を切り替える
        final View view = getView();
        // Recoloured on every resume so the account row reflects a login or logout made while this
        // screen was hidden: blue when logged in, grey otherwise.
        if (view != null) {
            final TextView textView = view.findViewById(R.id.system_account);
            final int color = OldCybeVio.isLoggedIn(getContext()) ? R.color.button_text_color_blue_normal : R.color.button_text_color_grey_normal;
            textView.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }
}
