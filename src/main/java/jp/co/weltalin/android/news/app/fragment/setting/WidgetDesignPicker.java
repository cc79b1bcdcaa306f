/*
 * Builds a dialog that lists widget design thumbnails, marking the one currently stored. Tapping a
 * row saves that design id, reports it to a parent `SettingWidgetFragment`, dismisses the dialog
 * and asks the widgets to redraw. The constructor builds the whole view at once, and `show` only
 * displays it.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import widget.SimpleWidgetProvider;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.libs.widget.data.WidgetDesignData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;
import jp.co.weltalin.android.news.widget.model.ListRemoteViews;
import jp.co.weltalin.android.news.widget.model.SimpleRemoteViews;

public class WidgetDesignPicker {

    private Context context;
    private LinearLayout designContainer;
    private int widgetType;
    /**
     * Checkbox of the row shown as selected, so a click can uncheck it; null when no row matches
     * the stored design.
     */
    private CheckBox selectedCheckBox;
    private List<WidgetDesignData> designs;
    private AlertDialogFragment dialog;

    /**
     * `context` and `widgetType` must be assigned before `createDesignView` runs, because it reads
     * both. `dismissListener` is a field initializer and is already set when the constructor body
     * runs.
     */
    public WidgetDesignPicker(Context context, AlertDialogFragment.DismissListener listener, int widgetType) {
        this.context = context;
        this.widgetType = widgetType;

        this.dialog = AlertDialogFragment.createWithView(context.getResources().getString(R.string.design_dialog_title), createDesignView());
        this.dialog.setKeyListener(dismissListener);
        this.dialog.setDismissListener(listener);
    }

    private View createDesignView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_list_design_container, null, false);
        designContainer = (LinearLayout) v.findViewById(R.id.design_container);

        // Widget type 2 lists list-widget designs; every other type lists simple-widget designs.
        if (widgetType == 2) {
            // リスト
            designs = ListRemoteViews.getDesigns();
        } else {
            designs = SimpleRemoteViews.getDesigns();
        }

        // 選択されている
        int selected = widgetType != 1 ? WidgetSettings.loadSettings(context).getListDesign() : WidgetSettings.loadSettings(context).getDesign();
        // With no designs, the empty container is returned and the dialog shows no rows.
        if (designs == null) {
            return v;
        }
        for (int i = 0; i < designs.size(); i++) {
            View row = inflater.inflate(R.layout.layout_list_design, designContainer, false);
            WidgetDesignData data = designs.get(i);

            ImageView thumbnail = (ImageView) row.findViewById(R.id.widget_design_thumbnail);
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageResource(data.getThumbnail());
            row.findViewById(R.id.widget_design_title).setVisibility(View.GONE);

            // The design id is kept as the row tag and unboxed from `Integer` on click.
            row.setTag(data.getId());
            row.setOnClickListener(this.designClickListener);
            if (data.getId() == selected) {
                this.selectedCheckBox = ((CheckBox) row.findViewById(R.id.widget_design_selected));
                this.selectedCheckBox.setChecked(true);
            }
            designContainer.addView(row);
        }
        return v;
    }

    private final View.OnClickListener designClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (WidgetDesignPicker.this.selectedCheckBox != null) {
                WidgetDesignPicker.this.selectedCheckBox.setChecked(false);
            }
            ((CheckBox) v.findViewById(R.id.widget_design_selected)).setChecked(true);
            // Loads fresh settings so that only the design field changes before saving.
            WidgetSettingsData settings = WidgetSettings.loadSettings(context);
            if (widgetType != 1) {
                settings.setListDesign(((Integer) v.getTag()).intValue());
            } else {
                settings.setDesing(((Integer) v.getTag()).intValue());
            }
            WidgetSettings.saveSettings(context, settings);
            Fragment parent = dialog.getParentFragment();
            if (parent instanceof SettingWidgetFragment) {
                // Type 1 reports result type 2 and any other type result type 3, with the chosen
                // design id as the value.
                int type = widgetType == 1 ? 2 : 3;
                ((SettingWidgetFragment) parent).onFragmentResult(type, v.getTag());
            }
            dialog.dismiss();
            // Ask the widgets to redraw with the chosen design
            Intent intent = new Intent("clear");
            intent.setClass(context, SimpleWidgetProvider.class);
            context.sendBroadcast(intent);
            WidgetJobIntentService.Companion.requestUpdate();
        }
    };

    /**
     * Dismisses on back and on any key event. `onKey` returns false, so the event is not reported
     * as consumed.
     */
    private final AlertDialogFragment.KeyListener dismissListener = new AlertDialogFragment.KeyListener() {
        @Override
        public void onBackPressed(DialogInterface dialog) {
            dialog.dismiss();
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            dialog.dismiss();
            return false;
        }
    };

    public void show(FragmentManager fragmentManager) {
        // The dialog is shown under the class's simple name as its tag.
        this.dialog.show(fragmentManager, getClass().getSimpleName());
    }
}
