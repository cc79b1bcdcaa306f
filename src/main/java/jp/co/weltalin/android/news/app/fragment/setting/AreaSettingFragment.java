/*
 * Opens area setting with a list of top-level areas, fetched once with the fixed code "Z". The
 * list header holds a location button and an all-area search button. A list tap opens
 * AreaCodeListFragment for the chosen code with startActivityForResult, and a RESULT_OK from any
 * child screen closes this screen too. The location path runs through the permission callbacks
 * into NewsLocationUtil, and onAreaSelected shows the same setting dialog the list flow uses. The
 * area kind comes from createArgs, which falls back to BULK when no area has been set yet.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.PermissionRequestFragment;
import jp.co.weltalin.android.news.libs.location.NewsLocation;
import jp.co.weltalin.android.news.libs.location.NewsLocationUtil;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeData;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaCodeClient;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.AreaSettingUtil;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import api.ResultCallback;
import app.ui.adapter.AreaCodeAdapter;

public class AreaSettingFragment extends CloseOnUpFragment
    implements PermissionRequestFragment.PermissionResultListener, NewsLocationUtil.OnLocationListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Read in onCreate; createArgs fills this key for every case.
     */
    private static final String KEY_AREA = "key_area";
    /**
     * createArgs never puts this flag, so it is false unless the caller adds it to the bundle
     * itself.
     */
    private static final String KEY_FROM_LOGIN_AD = "key_from_login_promo";

    /**
     * Captured in onCreate and used for the list, adapter, intents and error toasts; the static
     * getHostContext gives the fetch callback access to it.
     */
    private Context context;

    private AreaCodeAdapter adapter;
    private ListView listView;
    /** 地域の種類.
     *
     */
    private AreaSettings.Area area;
    /**
     * When true, the first onResume skips tracking and clears the flag, so later resumes track
     * normally.
     */
    private boolean fromLoginPromo = false;


    private PageViewService tracker = new DefaultPageViewSender();


    /**
     * 地域検索画面トラッキングを送信する
     */
    private void sendSearchTracking(){

        // Empty for any area kind not listed, and then no page view is sent.
        String sectionId = "";

        switch (area) {
            case WEATHER_AND_ROUTE:
                sectionId = "2080431931";
                break;
            case NEWS_PREFECTURE1:
            case NEWS_PREFECTURE2:
                sectionId = "2080431933";
                break;
            case BULK:
                sectionId = "2080431929";
                break;
        }

        if(!TextUtils.isEmpty(sectionId)) {
            AppUtil.initLibrary(getContext());
            PageView pageView = new PageView(ScreenName.SETTING_LOCAL_SEARCH, sectionId, "", "");
            tracker.send(pageView);
        }
    }


    /**
     * 連打防止
     *
     */
    private long lastClickTime = 0;


    /**
     * アダプタの参照取得
     */
    static AreaCodeAdapter getAdapter(AreaSettingFragment fragment) { return fragment.adapter; }

    /**
     * コンテキストの参照取得
     */
    static Context getHostContext(AreaSettingFragment fragment) { return fragment.context; }

    /**
     * 地域設定画面を初期化したBundleを作成する。
     * @param context コンテキスト
     * @param area 地域
     * @return 生成されたBundle
     */
    public static Bundle createArgs(Context context, AreaSettings.Area area) {
        // For example, with no area set yet, a WEATHER_AND_ROUTE request still stores BULK. Once
        // any area is set, the three named kinds pass through and every other kind becomes BULK.
        Bundle bundle = new Bundle();

        // 地域が設定済みの場合のみ種類ごとに振り分け、未設定なら一括設定にする。
        if (AreaSettings.hasAnyAreaSetting(context)) {
            switch (area) {
                case WEATHER_AND_ROUTE:
                    bundle.putSerializable(KEY_AREA, AreaSettings.Area.WEATHER_AND_ROUTE);
                    break;
                case NEWS_PREFECTURE1:
                    bundle.putSerializable(KEY_AREA, AreaSettings.Area.NEWS_PREFECTURE1);
                    break;
                case NEWS_PREFECTURE2:
                    bundle.putSerializable(KEY_AREA, AreaSettings.Area.NEWS_PREFECTURE2);
                    break;
                default:
                    bundle.putSerializable(KEY_AREA, AreaSettings.Area.BULK);
                    break;
            }
        } else {
            bundle.putSerializable(KEY_AREA, AreaSettings.Area.BULK);
        }

        return bundle;
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes this screen and is always consumed.
        closeScreen();
        return true;
    }

    @Override
    public void onAreaSelected(AreaSettingData data) {
        // Called when a location lookup yields an area; the same confirmation dialog is shown with
        // this fragment as its owner.
        AreaSettingUtil.showAreaDialog(data, area, R.string.areacode_set, this);
    }

    @Override
    public void onPermissionGranted() {
        // Even with permission granted, location may be switched off, so the settings dialog is
        // shown first and no location is requested in that branch.
        if (!NewsLocation.isLocationEnabled(getActivity())) {
            // ロケーション有効化ダイアログを出す.
            NewsLocationUtil.showLocationSettingsDialog(this);
        } else {
            NewsLocationUtil.requestLocation(this);
        }
    }

    @Override
    public void onPermissionDenied() {
        // Nothing to do.
    }

    @Override
    public void onPermissionDeniedPermanently() {
        // 権限の再設定を促すダイアログを表示.
        AppUtil.showPermissionAgainDialog(this, R.string.server_setting_description_location);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh client is created for this one request and no reference is kept, so it is never
        // cancelled from this fragment.
        new AreaCodeClient(context, new ResultCallback<AreaCodeData>() {
            @Override
            public void onResult(AreaCodeData data) {
                // Skips results once detached or before onCreateView has created the adapter.
                if (isDetached() || AreaSettingFragment.getAdapter(AreaSettingFragment.this) == null) {
                    return;
                }

                AreaSettingFragment.getAdapter(AreaSettingFragment.this).setAreaCode(data);
                AreaSettingFragment.getAdapter(AreaSettingFragment.this).notifyDataSetChanged();
            }

            @Override
            public void onError(int code) {
                // Error Messageを出力
                if (isDetached() || AreaSettingFragment.getHostContext(AreaSettingFragment.this) == null) {
                    return;
                }

                Toast.makeText(AreaSettingFragment.getHostContext(AreaSettingFragment.this), R.string.error_get_areacode, Toast.LENGTH_SHORT).show();
            }
        }).fetchAreaCode("Z");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child launches use request code 0, so any child screen returning RESULT_OK closes
        // this screen; other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // 選択画面で設定が完了したらこの画面も閉じる
            closeScreen();
            return;
        }
    }

    @Override
    public void onCancel() {
        //Nothing to do.
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_search_button:
                // The search screen gets the same area kind so its choice is saved for the same
                // slot.
                Bundle bundle = AreaSearchFragment.createArguments(area);
                startActivityForResult(new GeneralActivity.Builder(context, AreaSearchFragment.class)
                        .setFragmentArguments(bundle)
                        .getIntent2(), 0);
                break;
            case R.id.location:
                // Requests location directly; the permission callbacks above lead to the same call
                // once permission is granted.
                NewsLocationUtil.requestLocation(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        Bundle bundle = getArguments();
        area = (AreaSettings.Area) bundle.getSerializable(KEY_AREA);
        // Defaults to false when the key is absent.
        fromLoginPromo = bundle.getBoolean(KEY_FROM_LOGIN_AD, false);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(AreaSettingUtil.getMessageResId(area));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(context);
        // Inflated with listView as parent but not attached; addHeaderView attaches it below.
        View hv = inflater.inflate(R.layout.row_most_upper_area, listView, false);

        // The header layout must contain the location and all_search_button views, or
        // setOnClickListener would fail on null.
        View location = hv.findViewById(R.id.location);
        location.setOnClickListener(this);

        listView.setSelector(R.drawable.common_bkg_article_list);
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.common_parts_border_list));


        // Non-selectable header: it shifts row positions by one, which onItemClick corrects.
        listView.addHeaderView(hv, null, false);
        listView.setOnItemClickListener(this);

        adapter = new AreaCodeAdapter(context);
        listView.setAdapter(adapter);

        View button = hv.findViewById(R.id.all_search_button);
        button.setOnClickListener(this);

        return listView;
    }

    /**
     * Location errors are ignored silently, unlike area-code fetch errors, which show a toast.
     */
    @Override
    public void onError(int code) {
        // Show nothing.
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        // Taps within 1000 ms of the last accepted tap are dropped to avoid opening the list
        // screen twice.
        if (1000L > (SystemClock.elapsedRealtime() - lastClickTime)) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int headerCount = listView.getHeaderViewsCount();
        // With one header, a tap at position 3 reads adapter item 2.
        String areaCode = adapter.getItem(position - headerCount).getAreaCode();

        // The area kind is passed along so the list screen saves into the same slot.
        Bundle args = AreaCodeListFragment.createArgs(area, areaCode);
        startActivityForResult(new GeneralActivity.Builder(context, AreaCodeListFragment.class)
                .setFragmentArguments(args)
                .getIntent2(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a login-promo launch is untracked; the flag is cleared so
        // later resumes send tracking.
        if(fromLoginPromo){
            fromLoginPromo = false; // 初回の表示ではトラッキングを送らずにリセット
        }else {
            sendSearchTracking();
        }
    }
}
