/*
 * Builds a dialog that lists the widget update intervals as rows with check boxes and checks the
 * interval currently saved. The constructor sets context before createContentView runs, because
 * the rows are built from it, and wraps the rows in an AlertDialogFragment that also gets key and
 * dismiss listeners. Tapping a row moves the check to it, saves the interval, reports it with
 * result code 4 to a SettingWidgetFragment parent and dismisses the dialog.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.setting.SettingWidgetFragment;
import jp.co.weltalin.android.news.libs.widget.data.WidgetUpdateIntervalData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetUpdateInterval;

public class WidgetUpdateIntervalDialog {

    private AlertDialogFragment dialog;
    private Context context;
    private LinearLayout container;
    /**
     * Check box of the row currently marked as selected; set while rows are built, when a row's id
     * matches the saved interval.
     */
    private CheckBox selectedBox;
    /**
     * Intervals in row order; each row's tag is its index in this list.
     */
    private List<WidgetUpdateIntervalData> intervals;

    private final View.OnClickListener intervalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The previously selected box is unchecked before the tapped one is checked, so only
            // one check shows.
            selectedBox.setChecked(false);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.preference_widget_check);
            checkBox.setChecked(true);

            // The tag is the row index set in createContentView, which maps the row back to its
            // interval.
            int tag = (Integer)v.getTag();
            WidgetUpdateIntervalData result = intervals.get(tag);

            //更新間隔を設定保存
            WidgetUpdateInterval.saveInterval(context, result);

            Fragment fragment = dialog.getParentFragment();

            if(fragment instanceof SettingWidgetFragment) {
                ((SettingWidgetFragment) fragment).onFragmentResult(4, result);
            }

            dialog.dismiss();
        }
    };

    private AlertDialogFragment.KeyListener keyListener = new AlertDialogFragment.KeyListener() {

        @Override
        public void onBackPressed(DialogInterface dialog) {
            dialog.dismiss();
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Any key dismisses the dialog; returning false leaves the event unconsumed for other
            // handlers.
            dialog.dismiss();
            return false;
        }
    };

    public WidgetUpdateIntervalDialog(Context context, AlertDialogFragment.DismissListener dismissListener) {
        this.context = context;
        // createContentView runs here, before dialog is assigned; the click listener reads dialog
        // only on a later click.
        this.dialog = AlertDialogFragment.createWithView
                (context.getResources().getString(R.string.setting_update_interval_title), createContentView());
        dialog.setKeyListener(keyListener);
        dialog.setDismissListener(dismissListener);
    }

    public void show(FragmentManager manager) {
        dialog.show(manager, getClass().getSimpleName());
    }

    private View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_view = inflater.inflate(R.layout.progress_dialog_list, null, false);

        container = (LinearLayout) dialog_view.findViewById(R.id.progress_dialog_container);

        intervals = WidgetUpdateInterval.loadIntervals();
        WidgetUpdateIntervalData savedInterval = WidgetUpdateInterval.getCurrentInterval(context);

        // Without intervals or a saved interval, the dialog shows an empty container.
        if(intervals == null || savedInterval == null) {
            return dialog_view;
        }

        String none = context.getResources().getString(R.string.setting_update_interval_none);
        String times = context.getResources().getString(R.string.setting_update_interval_title_times);

        for(int i=0; i<intervals.size(); i++) {
            View view = inflater.inflate(R.layout.preference_widget_screen, container, false);

            WidgetUpdateIntervalData interval = intervals.get(i);
            StringBuilder label = new StringBuilder();

            // A zero interval shows the none label; others are converted from milliseconds to
            // whole hours by integer division, e.g. 10800000 becomes 3 and 5400000 becomes 1.
            if(interval.getInterval() == 0) {
                label.append(none);
            } else {
                label.append(interval.getInterval() / 1000 / 60 / 60);
                label.append(times);
            }

            TextView text = (TextView) view.findViewById(R.id.preference_widget_text);
            text.setVisibility(View.VISIBLE);
            text.setText(label);

            view.setTag(i);
            view.setOnClickListener(intervalClickListener);

            //設定値チェック
            if(savedInterval.getId() == interval.getId()) {
                selectedBox = (CheckBox) view.findViewById(R.id.preference_widget_check);
                selectedBox.setChecked(true);
            }

            container.addView(view);
        }

        return dialog_view;
    }
}
