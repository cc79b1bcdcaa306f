/*
 * Search screen made of an edit box, a search-type radio group, a suggestion list and voice input.
 * Each text change or type change goes through fetchSuggestions, and the results return via
 * onResult or onError into the adapter. A keyboard submit, a suggestion tap or a voice result ends
 * in search. That method opens a network URL with a host as it is, and otherwise opens a search
 * URL built for the checked type. The two flags from createArguments decide whether a page view is
 * sent on resume and whether back navigates up or finishes the activity.
 */
package ui.main;

import base.BaseFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import base.BaseActivity;
import app.analytics2.SearchLogger;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.libs.search.data.SuggestResponseData;
import jp.co.weltalin.android.news.libs.search.model.SearchSuggestClient;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.SearchUtil;
import jp.co.weltalin.android.news.v2.app.VoiceSearchController;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;

import kotlin.Unit;

import api.ResultCallback;
import suggest.SuggestAdapter;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback<SuggestResponseData>, View.OnFocusChangeListener, TextWatcher,
        RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    /**
     * Builds the argument bundle that onCreate, onClick and onBackPressed read.
     */
    public static Bundle createArguments(boolean isRequestPv, boolean canHomeUp) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("key_is_request_pv", isRequestPv);
        arguments.putBoolean("key_can_home_up", canHomeUp);
        return arguments;
    }

    private EditText searchEditText;
    private SuggestAdapter suggestAdapter;
    /**
     * Taken from key_is_request_pv; when true, every onResume sends a page view.
     */
    private boolean requestPv;
    /**
     * Copies a chosen suggestion into the edit box. The text change then reaches afterTextChanged,
     * which starts a new suggestion fetch for that text.
     */
    private final SuggestAdapter.OnSuggestionSelectedListener suggestSelectedListener = new SuggestAdapter.OnSuggestionSelectedListener() {
        @Override
        public void onSuggestionSelected(String suggestion) {
            setQueryFromSuggestion(suggestion);
        }
    };
    private RadioGroup searchTypeGroup;
    private SearchSuggestClient suggestClient;
    /**
     * Tapping a suggestion row searches for it at once, whereas suggestSelectedListener only fills
     * the box.
     */
    private final AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adView, View view, int index, long id) {
            search(suggestAdapter.getSuggestion(index));
        }
    };
    private VoiceSearchController voiceInput;
    private PageViewService pageViewSender = new DefaultPageViewSender();
    private SearchLogger searchLogger = new SearchLogger();

    private void setQueryFromSuggestion(String q) {
        if (searchEditText != null) {
            searchEditText.setText(q);
        }

    }

    /**
     * Empties the adapter and refreshes the list; it does nothing before onCreateView has created
     * the adapter.
     */
    private void clearSuggestions() {
        if (suggestAdapter != null) {
            suggestAdapter.setData(null);
            suggestAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Maps the checked radio button to a search type; no selection or an unknown ID gives news.
     */
    private SearchUtil.SearchType getSearchType() {
        switch (searchTypeGroup.getCheckedRadioButtonId()) {
            case R.id.search_type_image:
                return SearchUtil.SearchType.KEY_IMAGE;
            case R.id.search_type_news:
                return SearchUtil.SearchType.KEY_NEWS;
            case R.id.search_type_realtime:
                return SearchUtil.SearchType.KEY_REALTIME;
            case R.id.search_type_video:
                return SearchUtil.SearchType.KEY_VIDEO;
            case R.id.search_type_web:
                return SearchUtil.SearchType.KEY_WEB;
            default:
                return SearchUtil.SearchType.KEY_NEWS;
        }
    }

    /**
     * Empty text clears the suggestions. Otherwise the type code for the checked button is sent,
     * with web and any unmatched ID both using the default code. Nothing is sent before
     * onActivityCreated creates the client or before the radio group exists.
     */
    private void fetchSuggestions(String query) {
        if (TextUtils.isEmpty(query)) {
            clearSuggestions();
        } else if (suggestClient != null && searchTypeGroup != null) {
            switch (searchTypeGroup.getCheckedRadioButtonId()) {
                case R.id.search_type_image:
                    suggestClient.search("isrch", query);
                    break;
                case R.id.search_type_news:
                    suggestClient.search("news", query);
                    break;
                case R.id.search_type_realtime:
                    suggestClient.search("realtime", query);
                    break;
                case R.id.search_type_video:
                    suggestClient.search("vsrch", query);
                    break;
                default:
                    suggestClient.search("srch", query);
            }

        }
    }

    /**
     * Opens the query directly when it is a network URL with a non-blank host. Anything else, such
     * as plain words or a scheme with no host, becomes a search URL for the checked type and is
     * logged with that type. Nothing happens once the fragment has no context.
     */
    private void search(String query) {
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(query);
        String host = uri.getHost();
        if (!URLUtil.isNetworkUrl(query) || host == null || host.isBlank()) {
            SearchUtil.SearchType searchType = this.getSearchType();
            String searchUrl = SearchUtil.buildSearchUrl(context, searchType, query);
            BrowserActivity.startBrowserWithHomeUp(context, searchUrl, false);
            searchLogger.log(searchType);
        } else {
            BrowserActivity.startBrowserWithHomeUp(context, query, false);
        }

    }

    /**
     * Callback given to the voice controller; it runs a search with the recognized text.
     */
    private Unit onVoiceResult(String text) {
        search(text);
        return null;
    }

    /**
     * Starts voice search if record permission is already held; otherwise it requests the
     * permission and onRequestPermissionsResult continues the flow.
     */
    private void startVoiceInput(View button) {
        if (VoiceSearchController.hasRecordPermission()) {
            voiceInput.startVoiceSearch(button);
            return;
        }

        // 1 when no rationale is shown yet, used in onRequestPermissionsResult
        int requestCode = ActivityCompat.shouldShowRequestPermissionRationale(this.requireActivity(),
                Manifest.permission.RECORD_AUDIO) ? 0 : 1;
        this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    /**
     * Suggest client callback that replaces the list with the new response.
     */
    @Override
    public void onResult(SuggestResponseData suggestResponseData) {
        suggestAdapter.setData(suggestResponseData);
        suggestAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        fetchSuggestions(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The client is created here and sends its results to onResult and onError; until then,
     * fetchSuggestions sends nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);
        suggestClient = (new SearchSuggestClient.Builder(this.getContext()))
                .build();
        suggestClient.setCallback(this);
    }

    /**
     * Switching the type fetches suggestions again for the current text under the new type.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int id) {
        if (searchEditText != null) {
            String textQuery = searchEditText.getText().toString();
            this.fetchSuggestions(textQuery);
        }

    }

    /**
     * The back button navigates up unless key_can_home_up was passed as false, in which case the
     * activity finishes. A missing flag counts as true.
     */
    @Override
    public void onClick(View v) {
        if (this.getArguments() != null && this.getArguments().getBoolean("key_can_home_up", true)) {
            ((BaseActivity) this.getActivity()).navigateUp();
        } else {
            this.getActivity().finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Hides the host's action bar when the host is a BaseActivity.
        if (this.getActivity() instanceof BaseActivity) {
            ActionBar actionBar = ((BaseActivity) this.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Missing arguments or a missing flag leave page views off.
        requestPv = this.getArguments() != null && this.getArguments().getBoolean("key_is_request_pv", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        root.findViewById(R.id.search_back_button).setOnClickListener(this);
        searchEditText = (EditText) root.findViewById(R.id.search_edit_text);
        searchEditText.setHint(this.getResources().getText(2131951686));
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        suggestAdapter = new SuggestAdapter(this.getActivity());
        suggestAdapter.setOnSuggestionSelectedListener(suggestSelectedListener);
        searchTypeGroup = (RadioGroup) root.findViewById(R.id.search_type_group);
        searchTypeGroup.setOnCheckedChangeListener(this);
        ListView suggestList = root.findViewById(R.id.suggest_list);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(suggestClickListener);
        // onVoiceResult is the controller's callback, so recognized speech goes straight to
        // search.
        voiceInput = new VoiceSearchController(this.requireActivity(), s -> onVoiceResult(s));
        root.findViewById(R.id.voice_input_button).setOnClickListener(v -> startVoiceInput(v));
        return root;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search and done actions search, and so does an Enter key release. The event is read
        // only when neither action ID matches.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            search(v.getText().toString());
            // Returning true marks the editor action as handled.
            return true;
        }

        return false;
    }

    @Override
    public void onError(int errorCode) {
        // A failed suggestion request leaves an empty list instead of stale suggestions.
        clearSuggestions();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            Activity activity = this.getActivity();
            if (activity != null && searchEditText != null) {
                // The keyboard is hidden whenever the edit box loses focus.
                InputMethodManager methodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (suggestClient != null) {
            // Cancels any pending suggestion request while the screen is paused.
            suggestClient.cancelRequest();
        }

    }

    /**
     * Acts only when the first permission is record audio and a result exists. If granted, voice
     * search starts on the voice button. If denied, the ask-again dialog appears only when no
     * rationale was due before the request (code 1) and none is due now, the combination Android
     * leaves when it will no longer prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length != 0 && Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    voiceInput.startVoiceSearch(this.getView().findViewById(R.id.voice_input_button));
                } else {
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this.requireActivity(),
                            Manifest.permission.RECORD_AUDIO);
                    if (requestCode == 1 && !shouldShow) {
                        AppUtil.showPermissionAgainDialog(this, 2131951941);
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, when requested, initializes the library and then sends the search page
        // view.
        if (requestPv) {
            AppUtil.initLibrary(this.getContext());
            PageView pageView = new PageView(ScreenName.SEARCH, "2080415594", "", "");
            pageViewSender.send(pageView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (voiceInput != null) {
            // Stops any running voice search once the screen is no longer visible.
            voiceInput.stopVoiceSearch();
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onBackPressed() {
        // Uses the same flag rule as onClick. It returns true after navigating up, and false after
        // passing to the base class.
        if (this.getArguments() != null && this.getArguments().getBoolean("key_can_home_up", true)) {
            ((BaseActivity) this.getActivity()).navigateUp();
            return true;
        } else {
            super.onBackPressed();
            return false;
        }
    }
}
