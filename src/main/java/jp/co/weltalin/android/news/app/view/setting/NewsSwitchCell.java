/*
 * A settings row that inflates a layout named by its XML attributes and wires up a title, a
 * compound switch and an optional status text found in that layout. The constructor reads the
 * styled attributes, inflates the layout, and applies the title text size and the initial checked
 * state. It then registers itself as the switch's change listener, so later toggles are forwarded
 * with this view's id. When no layout attribute is given, nothing is inflated and all view fields
 * stay null. In that case each setter does nothing and isSwitchChecked answers false.
 */
package jp.co.weltalin.android.news.app.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;

public class NewsSwitchCell extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnChildCheckedChangeListener {
        void onChildCheckedChanged(int id, boolean isChecked);
    }

    private LinearLayout     contentLayout = null;
    private TextView titleView = null;
    private CompoundButton switchView = null;
    private TextView subTextView = null;
    private OnChildCheckedChangeListener childCheckedListener = null;

    /**
     * Display density, read in initLayout and used to turn dp margins into pixels; it stays 0 when
     * no layout is inflated.
     */
    private float density;

    public NewsSwitchCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsSwitchCell);
        readAttributes(typedArray);
        // Recycled once read, so readAttributes must finish with the array before this line.
        typedArray.recycle();
    }

    private void readAttributes(TypedArray  typedArray) {
        // Values are fetched by position in the NewsSwitchCell styleable. A missing layout gives
        // -1, missing texts give null, a missing checked flag gives false and a missing colour
        // gives -1.
        int cellLayoutId = typedArray.getResourceId(4, -1);
        String titleText = typedArray.getString(7);
        String subText = typedArray.getString(5);
        boolean enabled = typedArray.getBoolean(8, false);
        int subTextColor = typedArray.getColor(6, -1);
        initLayout(cellLayoutId, titleText, subText, subTextColor, enabled);
    }

    private void initLayout(int layoutId, String titleText, String subText, int subTextColor, boolean switchChecked) {
        if (layoutId == -1) {
            return ;
        }

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;

        // Inflated with this view as root, so the layout's views become children and the
        // findViewById lookups below search them.
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = findViewById(R.id.settings_content_wrapper_layout);
        titleView = findViewById(R.id.settings_cell_title);
        switchView = findViewById(R.id.ytn_settings_enable_switch);
        subTextView = findViewById(R.id.settings_cell_status);

        float defaultTextSize = getResources().getDimension(R.dimen.text_size_list_title_body);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        setTitleText(titleText);
        // Set before the listener is attached, so the initial state is not reported to
        // childCheckedListener.
        setChecked(switchChecked);

        switchView.setOnCheckedChangeListener(this);
        updateSubTextLayout(layoutId, subText);

        // -1 doubles as the no-colour marker from readAttributes, so only other values are
        // applied.
        if (subTextColor != -1) {
            subTextView.setTextColor(subTextColor);
        }
    }

    private void updateSubTextLayout(int layoutId, String subText) {
        // サブテキスト付きのセルレイアウトのみ余白を調整する
        switch (layoutId) {
            // For these two layouts, a given status text is shown with a 10dp top and bottom
            // margin on the content wrapper; without it the margin is 15dp. Other layouts keep
            // their own margins.
            case 2131493060:
            case 2131493061: {
                float dp;
                if (subText != null) {
                    subTextView.setVisibility(View.VISIBLE);
                    setSubText(subText);
                    dp = 10.0f;
                } else {
                    dp = 15.0f;
                }
                // Rounds to the nearest pixel. For example, 10dp at density 2.0 gives 20 + 0.5 =
                // 20.5, cut to 20; 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, cut to 23.
                int pixel = (int)(dp * density + 0.5f);
                LinearLayout.LayoutParams cellParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                // Edits the params object the wrapper already holds rather than setting a new one.
                cellParam.setMargins(0, pixel, 0, pixel);
                break;
            }
            default:
        }
    }

    public void setTitleText(final String s) {
        if (titleView != null) {
            titleView.setText(s);
        }
    }

    public void setSubText(String text) {
        if (subTextView != null) {
            subTextView.setText(text);
        }
    }

    public void setSubTextVisibility(int visibility) {
        if (subTextView != null) {
            subTextView.setVisibility(visibility);
        }
    }

    public boolean isSwitchChecked() {
        if (switchView != null) {
            return switchView.isChecked();
        }
        return false;
    }

    public void setChecked(boolean isChecked) {
        if (switchView != null) {
            switchView.setChecked(isChecked);
        }
    }

    public void setOnChildCheckedChangeListener(OnChildCheckedChangeListener listener) {
        this.childCheckedListener = listener;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (childCheckedListener != null) {
            childCheckedListener.onChildCheckedChanged(this.getId(), isChecked);
        }
    }

}
