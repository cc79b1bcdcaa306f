/*
 * Lets the user find an area by keyword and pick one of the returned suggestions for the area kind
 * given in the arguments. Each edit to the keyword field cancels the previous query and starts a
 * new one on the search client. The client's callback fills the suggestion adapter, shows or hides
 * the empty-result label and records whether the last query failed. That failure flag decides
 * whether pressing search or enter shows a network error toast or just hides the keyboard. The
 * views are built in onCreateView before the client is created in onActivityCreated, and onResume
 * reports a page view keyed by the area kind.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import java.util.List;

import base.BaseActivity;
import app.ui.adapter.AreaSuggestAdapter;
import api.ResultCallback;
import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.data.AreaSuggestData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSearchClient;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.AreaSettingUtil;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;

public class AreaSearchFragment extends CloseOnUpFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        View.OnFocusChangeListener,
        TextWatcher,
        TextView.OnEditorActionListener {

    /**
     * Sends the page view built in sendAreaScreen each time the screen resumes.
     */
    private PageViewService analyticsSender = new DefaultPageViewSender();

    /**
     * Bundle key under which createArguments stores the area kind and onCreate reads it back.
     */
    private static final String KEY_IS_AREA_TYPE = "key_is_area_type";

    /**
     * Area kind this search is for; it chooses the page id in sendAreaScreen and is passed on to
     * the area dialog when a suggestion is picked.
     */
    private AreaSettings.Area area;

    private EditText searchEditText;
    /**
     * True when the most recent search ended in onError; the next successful result clears it, and
     * onEditorAction reads it.
     */
    private boolean hasError;

    private AreaSuggestAdapter adapter;
    private AreaSearchClient searchClient;

    private TextView emptyView;

    /**
     * One callback shared by every query from searchClient, so each call overwrites whatever the
     * previous response put in the list.
     */
    private final ResultCallback<List<AreaSuggestData>> resultCallback = new ResultCallback<List<AreaSuggestData>>() {
        @Override
        public void onResult(List<AreaSuggestData> results) {
            hasError = false;
            if (adapter != null) {
                adapter.setSuggests(results);
                adapter.notifyDataSetChanged();
            }

            // A null result list hides the empty label just like a non-empty one; only a list with
            // zero entries shows it.
            if (results != null && results.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int statusCode) {
            hasError = true;

            if (adapter != null) {
                // Clearing the suggestions empties the list, and the empty label stays hidden so a
                // failed search does not look like "no results".
                adapter.setSuggests(null);
                adapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
            }
        }
    };

    private void sendAreaScreen() {
        String pageId = "";

        // Area kinds without a case here leave pageId empty, so no page view is sent; both
        // prefecture news kinds report the same page id.
        switch (area) {
        case WEATHER_AND_ROUTE:
            pageId = "2080430304";
            break;
        case NEWS_PREFECTURE1:
            pageId = "2080430305";
            break;
        case NEWS_PREFECTURE2:
            pageId = "2080430305";
            break;
        case BULK:
            pageId = "2080430303";
            break;
        }

        if (!TextUtils.isEmpty(pageId)) {
            // The library is initialised right before the page view is built and sent.
            AppUtil.initLibrary(getContext());
            PageView pageView = new PageView(ScreenName.SETTING_LOCAL_SEARCH_KEYWORD, pageId, "", "");
            analyticsSender.send(pageView);
        }
    }

    /**
     * Builds the argument bundle this fragment expects; onCreate reads the area back from it.
     */
    public static Bundle createArguments(AreaSettings.Area area) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_IS_AREA_TYPE, area);
        return bundle;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancels any query still running for the previous text before the new text is handled.
        if (searchClient != null) {
            searchClient.cancel();
        }

        // Empty text clears the list and hides the empty label instead of searching, so clearing
        // the field shows neither suggestions nor "no results".
        if (TextUtils.isEmpty(editable.toString())) {
            adapter.setSuggests(null);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            searchClient.search(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onCreateView, and wired to resultCallback; afterTextChanged and
        // onDestroyView both use it.
        searchClient = new AreaSearchClient(getContext(), resultCallback);
    }

    @Override
    public void onClick(View view) {
        // The close button is the only view given this listener, so any click closes the screen.
        closeScreen();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the host's action bar; the cast requires the host to be a BaseActivity.
        ActionBar bar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, area stays null.
            area = (AreaSettings.Area) bundle.getSerializable(KEY_IS_AREA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_select_search, container, false);

        view.findViewById(R.id.fas_close).setOnClickListener(this);

        searchEditText = (EditText) view.findViewById(R.id.fas_keyword);
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        adapter = new AreaSuggestAdapter(getContext());
        ListView listView = (ListView) view.findViewById(R.id.fas_suggest_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        emptyView = (TextView) view.findViewById(R.id.fas_empty);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending search before the views that the callback updates are torn down.
        searchClient.cancel();

        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the enter test applies only to key-up; for the search and
        // done actions the event is never read, which matters because IME actions may pass a null
        // event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            if (hasError) {
                Toast.makeText(getActivity(), R.string.error_connecting_network, Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }

            // Returning true consumes the action so the editor does no default handling.
            return true;
        }

        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Hides the keyboard once the field loses focus; the null checks cover a detached fragment
        // or a view not yet built.
        if (!hasFocus) {
            Activity act = getActivity();
            if (act != null && searchEditText != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AreaSuggestData suggest = adapter.getItem(position);
        // Converts the tapped suggestion to area code data and hands it, with the area kind and
        // this fragment, to the shared area dialog helper.
        AreaSettingUtil.showAreaDialog(AreaSuggestData.toAreaCodeData(suggest), area, R.string.select_area_all_area_after_title, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page view goes out on every resume, not only when the screen first appears.
        sendAreaScreen();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
}
