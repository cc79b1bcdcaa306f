/*
 * Shows a drill-down list of area codes for one area kind and lets the user pick a city. onCreate
 * reads the area and starting code from the arguments and builds the AreaCodeClient. onCreateView
 * builds the ListView and adapter, and onActivityCreated starts the first fetch, so the callback
 * finds an adapter only after the view exists. Each result replaces the adapter's data; a list
 * whose first code is not five characters is saved in areaCodeData so back can restore it. Tapping
 * a five-character code opens the setting dialog, and any other code fetches that entry's
 * children.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Activity;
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

import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeData;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeEntryData;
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

public class AreaCodeListFragment extends CloseOnUpFragment implements AdapterView.OnItemClickListener {
    /**
     * Both keys must match between createArgs and onCreate, which reads the values back.
     */
    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_AREA = "key_area";

    /**
     * 市区町村でない地域の一覧を表示している状態かどうか.
     */
    private boolean isShowingList = true;

    /**
     * 選択された地域のコード.
     */
    private String areaCode;

    /**
     * 選択された地域の種類.
     */
    private AreaSettings.Area area;

    /**
     * 戻る操作で再表示する一覧データ.
     */
    private AreaCodeData areaCodeData;

    /**
     * Built in onCreate and shared by onActivityCreated, onItemClick and onDestroyView; cancel()
     * is called before every new fetch.
     */
    private AreaCodeClient areaCodeClient;

    private ListView listView;

    private AreaCodeAdapter adapter;

    private PageViewService tracker = new DefaultPageViewSender();

    /**
     * アダプタの参照取得
     */
    static AreaCodeAdapter getAdapter(AreaCodeListFragment fragment) { return fragment.adapter; }

    /**
     * リスト表示状態の設定
     */
    static void setShowingList(AreaCodeListFragment fragment, boolean isShowingList) { fragment.isShowingList = isShowingList; }

    /**
     * エリアコードデータの設定
     */
    static void setAreaCodeData(AreaCodeListFragment fragment, AreaCodeData areaCodeData) { fragment.areaCodeData = areaCodeData; }

    /**
     * 連打防止
     */
    private long lastClickTime = 0;

    /**
     * リスト画面トラッキングを送信する
     */
    private void sendSearchListTracking(){

        // Stays empty for any area kind not listed in the switch, and then no page view is sent.
        String sectionId = "";

        switch (area) {
            case BULK:
                sectionId = "2080431930";
                break;
            case WEATHER_AND_ROUTE:
                sectionId = "2080431932";
                break;
            // Both prefecture kinds share one section id.
            case NEWS_PREFECTURE1:
            case NEWS_PREFECTURE2:
                sectionId = "2080431934";
                break;
        }

        if(!TextUtils.isEmpty(sectionId)) {
            // The library is initialised before every send, not once per fragment.
            AppUtil.initLibrary(getContext());
            PageView pageView = new PageView(ScreenName.SETTING_LOCAL_SEARCH_LIST, sectionId, "", "");
            tracker.send(pageView);
        }
    }

    /**
     * Called by AreaSettingFragment.onItemClick; the area is stored as a Serializable and the code
     * as a String.
     */
    public static Bundle createArgs(AreaSettings.Area area, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AREA, area);
        bundle.putString(KEY_AREA_CODE, areaCode);
        return bundle;
    }

    @Override
    public boolean onBackPressed() {
        // Closes when the upper list is showing or nothing was saved. Otherwise it restores the
        // saved list, so from a city list the first back returns to the saved list and a second
        // back closes.
        if (isShowingList || areaCodeData == null) {
            closeScreen();
        } else {
            adapter.setAreaCode(areaCodeData);
            adapter.notifyDataSetChanged();
            isShowingList = true;
        }
        // Returns true in both branches, so the back press is always consumed here.
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Fetches the code passed in the arguments, cancelling any earlier request first.
        areaCodeClient.cancel();
        areaCodeClient.fetchAreaCode(areaCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null, so this fragment must be started with a bundle from
        // createArgs.
        areaCode = bundle.getString(AreaCodeListFragment.KEY_AREA_CODE);
        area = (AreaSettings.Area) bundle.getSerializable(KEY_AREA);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(AreaSettingUtil.getMessageResId(area));
        }

        areaCodeClient = new AreaCodeClient(getContext(), new ResultCallback<AreaCodeData>() {
            @Override
            public void onResult(AreaCodeData resultData) {

                // Ignores results that arrive before onCreateView has made the adapter, and empty
                // results, leaving the current list in place.
                if (AreaCodeListFragment.getAdapter(AreaCodeListFragment.this) == null ||
                        resultData == null || resultData.getEntry().size() == 0) {
                    return;
                }

                // 先頭のコードが5桁なら市区町村の一覧、それ以外は戻り先として保持する
                String code = ((AreaCodeEntryData) resultData.getEntry().get(0)).getAreaCode();
                // For example, a first entry code of "12345" has five characters, so the city list
                // is shown and areaCodeData keeps the previous list for back. Any other length
                // makes this result the new back target.
                if (code.length() == 5) {
                    isShowingList = false;
                } else {
                    areaCodeData = resultData;
                    isShowingList = true;
                }

                AreaCodeListFragment.getAdapter(AreaCodeListFragment.this).setAreaCode(resultData);
                AreaCodeListFragment.getAdapter(AreaCodeListFragment.this).notifyDataSetChanged();
            }

            @Override
            public void onError(int code) {
                // Error Messageを出力
                if (getContext() != null) {
                    // The toast is skipped once the fragment has no context.
                    Toast.makeText(getContext(), R.string.error_get_areacode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        listView = new ListView(getContext());
        listView.setDivider(getResources().getDrawable(R.drawable.common_parts_border_list));
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setSelector(R.drawable.common_bkg_article_list);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);

        View hv = inflater.inflate(R.layout.row_most_upper_area2, listView, false);
        // The header is not selectable and shifts every row position by the header count, which
        // onItemClick subtracts.
        listView.addHeaderView(hv, null, false);

        // The adapter exists only from here on; fetch callbacks check for it before use.
        adapter = new AreaCodeAdapter(getContext());
        listView.setAdapter(adapter);

        return listView;
    }

    @Override
    public void onDestroyView() {
        // Cancels outstanding requests before the view is torn down, so callbacks do not update a
        // dead list.
        areaCodeClient.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        // Taps less than 1000 ms after the previous accepted tap are dropped. elapsedRealtime is
        // used because it keeps counting during sleep and does not jump with wall-clock changes.
        if (1000L > (SystemClock.elapsedRealtime() - lastClickTime)) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Adapter positions exclude the header: with one header, a tap at position 1 maps to entry
        // 0.
        int headerCount = listView.getHeaderViewsCount();
        AreaSettingData data = adapter.getAreaCode().buildSettingData(position - headerCount);
        if (data.getCode().length() == 5) {
            // 都市選択時点でダイアログを表示する
            AreaSettingUtil.showAreaDialog(data, area, R.string.areacode_set, this);
        } else {
            // Any other code is an upper level, so its children are fetched and the onResult
            // callback replaces the list.
            areaCodeClient.cancel();
            areaCodeClient.fetchAreaCode(data.getCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is sent on every resume, including returns from other screens.
        sendSearchListTracking();
    }

    @Override
    public boolean onBackPressedCompat() {
        // Same rule as onBackPressed, but the close case is handed to the superclass instead of
        // calling closeScreen.
        if (isShowingList || areaCodeData == null) {
            return super.onBackPressedCompat();
        } else {
            adapter.setAreaCode(areaCodeData);
            adapter.notifyDataSetChanged();
            isShowingList = true;
            return true;
        }
    }

}
