/*
 * Widget settings screen that loads the widget settings and update interval when its view is
 * created and shows them through updateViews. On every pause it writes the settings back and asks
 * the widget to refresh. Row clicks open the category sort screen in widget mode, or a picker or
 * dialog that is given mRefresh, so dismissing it redraws the rows. Chosen values arrive through
 * onFragmentResult, keyed by request code. The transparency bars and the font list edit mSettings
 * directly, each through an inverted mapping between what is shown and what is stored, and
 * onResume reports a page view.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.CloseOnUpFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.WidgetCategoryDialog;
import jp.co.weltalin.android.news.app.fragment.dialog.WidgetUpdateIntervalDialog;
import jp.co.weltalin.android.news.app.view.NewsPinchBar;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.widget.data.WidgetDesignData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetUpdateIntervalData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;
import jp.co.weltalin.android.news.libs.widget.model.WidgetUpdateInterval;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.PageViewService;
import jp.co.weltalin.android.news.v2.domain.ScreenName;
import jp.co.weltalin.android.news.widget.model.ListRemoteViews;
import jp.co.weltalin.android.news.widget.model.SimpleRemoteViews;
import app.context.ContextUtils;

public class SettingWidgetFragment extends CloseOnUpFragment implements View.OnClickListener {

    private PageViewService analyticsSender = new DefaultPageViewSender();

    /**
     * Host activity, captured in onCreateView; used to load and save settings and to build the
     * dialogs.
     */
    private Context mContext;
    /**
     * Working copy of the widget settings, changed by the bars, the font dialog and
     * onFragmentResult, and saved in onPause.
     */
    private WidgetSettingsData mSettings;
    /**
     * Update interval shown on the interval row; replaced when onFragmentResult gets code 4.
     */
    private WidgetUpdateIntervalData mInterval;

    /**
     * One listener serves both bars and tells them apart by view id.
     */
    private final NewsPinchBar.OnChangeListener mPinchBarChangeListener = new NewsPinchBar.OnChangeListener() {
        @Override
        public void onChanged(final int size, final View view) {
            if (view.getId() == R.id.PinchBarRequest) {
                // 表示は正転だが、設定値は反転
                final int alpha = 10 - size;
                // Example: moving the bar to 7 stores a transparency of 3, and moving it to 10
                // stores 0.
                mSettings.setTransparency(alpha);
            } else if (view.getId() == R.id.PinchBarRequestList) {
                // 表示は正転だが、設定値は反転
                final int alpha = 10 - size;
                mSettings.setListTransparency(alpha);
            }
        }
    };

    /**
     * Given to every dialog opened from onClick, so closing any of them redraws the settings rows.
     */
    private final AlertDialogFragment.DismissListener mRefresh = new AlertDialogFragment.DismissListener() {
        @Override
        public void onDismiss(final DialogInterface dialog) {
            SettingWidgetFragment.this.updateViews();
        }
    };

    /**
     * 再描画処理
     * ダイアログフラグメントからダイアログクローズ時に遷移元へ描画更新要求
     */
    private void updateViews() {
        // Returns early when there is no view, for example when a dialog closes after the view was
        // destroyed.
        if (getView() == null) {
            return;
        }

        final WidgetDesignData headerDesign = SimpleRemoteViews.findDesignById(mSettings.getDesign(), mContext);
        final WidgetDesignData listDesign = ListRemoteViews.findDesignById(mSettings.getListDesign());

        ((ImageView) getView().findViewById(R.id.widget_sample_header)).setImageResource(headerDesign.getThumbnail());
        ((ImageView) getView().findViewById(R.id.widget_sample_list)).setImageResource(listDesign.getThumbnail());

        ((TextView) getView().findViewById(R.id.display_category)).setText(mSettings.getCategory().getName());

        TextView textView = (TextView) getView().findViewById(R.id.display_interval);
        StringBuilder sb = new StringBuilder();
        // An interval of 0 shows the timing text instead of a number of hours.
        if (mInterval.getInterval() == 0L) {
            sb.append(getResources().getString(R.string.str_timing));
        } else {
            // Whole hours by integer division: 10,800,000 ms shows 3, and 5,400,000 ms shows 1.
            sb.append(mInterval.getInterval() / DateUtils.HOUR_IN_MILLIS);
            sb.append(getResources().getString(R.string.str_hour));
        }
        textView.setText(sb);

        final String[] fontsStringArray = ContextUtils.getStringArrayById(R.array.widget_font_dialog);

        // Stored font value and list position run in opposite directions: stored 5 is item 0,
        // stored 3 is item 2.
        int font = 5 - mSettings.getFont();

        final TextView fontTextView = (TextView) getView().findViewById(R.id.display_font);
        fontTextView.setText(fontsStringArray[font]);

        // The listener is set again on every redraw, capturing the current text view and string
        // array.
        getView().findViewById(R.id.font_settings_layout)
                 .setOnClickListener(view -> showFontDialog(fontTextView, fontsStringArray, view));

        final NewsPinchBar headerPanchBar = (NewsPinchBar) getView().findViewById(R.id.PinchBarRequest);
        //UIは正転
        final int alpha = 10 - mSettings.getTransparency();
        // The bar starts at 10 minus the stored transparency, so a stored 3 places it at 7.
        headerPanchBar.setInitialPosition(11, alpha);
        headerPanchBar.setOnChangeListener(mPinchBarChangeListener);
        getView().findViewById(R.id.layout_widget_header).setVisibility(View.VISIBLE);
        // The pastel and leather header designs hide the header transparency row; any other design
        // shows it, because it was set visible just above.
        if ("pastel".equals(headerDesign.getName()) || "leather".equals(headerDesign.getName())) {
            getView().findViewById(R.id.layout_widget_header).setVisibility(View.GONE);
        }

        final NewsPinchBar listPinchBar = (NewsPinchBar) getView().findViewById(R.id.PinchBarRequestList);
        //UIは正転

        final int alphaList = 10 - mSettings.getListTransparency();

        listPinchBar.setInitialPosition(11, alphaList);
        listPinchBar.setOnChangeListener(mPinchBarChangeListener);
        getView().findViewById(R.id.layout_widget_list).setVisibility(View.VISIBLE);
        // The same rule applies to the list design and its transparency row.
        if ("pastel".equals(listDesign.getName()) || "leather".equals(listDesign.getName())) {
            getView().findViewById(R.id.layout_widget_list).setVisibility(View.GONE);
        }
    }

    private void onFontChosen(final TextView textView, final String[] fontsStringArray, final DialogInterface dialog, final int which) {
        textView.setText(fontsStringArray[which]);
        // Stores the inverse of the chosen position, matching updateViews: picking item 2 stores
        // font 3, then the dialog is closed.
        mSettings.setFont(5 - which);
        dialog.dismiss();
    }

    private void showFontDialog(final TextView textView, final String[] fontsStringArray, final View view) {
        // Preselects the current font using the same 5-minus mapping.
        final int position = 5 - mSettings.getFont();
        new AlertDialog.Builder(this.requireContext(), R.style.NewsDialog)
                .setTitle(R.string.str_font)
                .setSingleChoiceItems(R.array.widget_font_dialog, position, (dialog, which) -> onFontChosen(textView, fontsStringArray, dialog, which)).show();
    }

    @Override
    public boolean onBackPressed() {
        closeScreen();
        return true;
    }

    /**
     * Request codes: 1 category, 2 header design, 3 list design, 4 interval. A value of the wrong
     * type or an unknown code changes nothing. Only fields are updated here; the rows are redrawn
     * when mRefresh runs.
     */
    public void onFragmentResult(final int requestCode, final Object data) {
        switch (requestCode) {
            case 1: {
                if (data instanceof CategoryData) {
                    mSettings.setCategory((CategoryData) data);
                }
                break;
            }
            case 4: {
                if (data instanceof WidgetUpdateIntervalData) {
                    mInterval = (WidgetUpdateIntervalData) data;
                }
                break;
            }
            case 2: {
                if (data instanceof Integer) {
                    mSettings.setDesing((Integer) data);
                }
                break;
            }
            case 3: {
                if (data instanceof Integer) {
                    mSettings.setListDesign((Integer) data);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Draws the rows from the loaded settings, then wires each row's click to onClick.
        updateViews();

        getView().findViewById(R.id.layout_category).setOnClickListener(SettingWidgetFragment.this);
        getView().findViewById(R.id.layout_interval).setOnClickListener(SettingWidgetFragment.this);
        getView().findViewById(R.id.change_widget_design).setOnClickListener(SettingWidgetFragment.this);
        getView().findViewById(R.id.layout_display_category).setOnClickListener(SettingWidgetFragment.this);
        getView().findViewById(R.id.change_widget_theme).setOnClickListener(SettingWidgetFragment.this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_category: {
                // Opens the category sort screen in widget mode, which saves the widget category
                // order itself when it pauses.
                new GeneralActivity.Builder(getActivity(), CategorySortFragment.class).setFragmentArguments(
                                             CategorySortFragment.createArguments(CategorySortFragment.SORT_MODE_WIDGET))
                                                              .start();
                break;
            }
            case R.id.change_widget_theme: {
                // The two design pickers differ only in the int passed, and both redraw through
                // mRefresh on dismiss.
                new WidgetDesignPicker(mContext, mRefresh, 2).show(getChildFragmentManager());
                break;
            }
            case R.id.change_widget_design: {
                new WidgetDesignPicker(mContext, mRefresh, 1).show(getChildFragmentManager());
                break;
            }
            case R.id.layout_display_category: {
                new WidgetCategoryDialog(getActivity(), mRefresh).showDialog(getChildFragmentManager());
                break;
            }
            case R.id.layout_interval: {
                new WidgetUpdateIntervalDialog(mContext, mRefresh).show(getChildFragmentManager());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContext = getActivity();

        // Settings are reloaded each time the view is created, so values saved by the category
        // sort screen show up here.
        mSettings = WidgetSettings.loadSettings(mContext);
        mInterval = WidgetUpdateInterval.getCurrentInterval(mContext);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.str_set_widget);
        }

        return inflater.inflate(R.layout.fragment_setting_widget, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mSettings != null) {
            // Saves only when settings were loaded; the widget refresh request is sent either way.
            WidgetSettings.saveSettings(mContext, mSettings);
        }

        WidgetJobIntentService.Companion.requestUpdate();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The library is initialised before the page view is sent.
        AppUtil.initLibrary(getActivity());
        PageView pageView = new PageView(ScreenName.SETTING_WIDGET, "2080308573", "", "");
        analyticsSender.send(pageView);
    }
}
