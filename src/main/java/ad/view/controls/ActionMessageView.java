/*
 * Builds a centered text message with a tappable text button beneath it that reports clicks to a
 * listener the caller supplies. populate creates and adds both children and stores the anchor view
 * id. attachBelowAnchor then places this whole block under that anchor, so it must run after
 * populate. setUiJsonData ignores its argument.
 */
package ad.view.controls;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

/**
 * アクションメッセージ/後述リンクページへ リンク
 */
public class ActionMessageView extends RelativeLayout {
    /**
     * Static, so every instance gives its message the same id; the button's BELOW rule looks it up
     * only among this layout's own children.
     */
    private static final int TEXT_VIEW_ID = IdGenerator.generateId();

    private TextView messageView;
    private TextView actionButton;
    /**
     * Stays 0 until populate runs, and RelativeLayout reads an anchor of 0 as the rule being off.
     */
    private int anchorId = 0;

    public ActionMessageView(Context context) {
        super(context);
        messageView = new TextView(context);
        actionButton = new TextView(context);
    }

    /**
     * Call once per instance: a second call would add children that already have this parent, and
     * ViewGroup rejects that with an exception.
     */
    public void populate(final OnClickListener onClickListener, int anchorId) {
        this.anchorId = anchorId;

        messageView.setId(TEXT_VIEW_ID);
        messageView.setText(getResources().getString(R.string.i));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.z0));
        int lineSpacing = (int) getResources().getDimension(R.dimen.w0);
        // With a multiplier of 0, each line's height comes only from the w0 value and not from the
        // font size.
        messageView.setLineSpacing(lineSpacing, 0f);
        messageView.setTextColor(getResources().getColor(R.color.g));
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // The top margin is y0 plus the same line spacing; for example, y0 of 20px and w0 of 8px
        // give a 28px top margin.
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.y0) + lineSpacing, 0, (int) getResources().getDimension(R.dimen.x0));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(layoutParams);
        addView(messageView);

        actionButton.setText(getResources().getString(R.string.h));
        float textPx = getResources().getDimension(R.dimen.u0);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
        actionButton.setTextColor(getResources().getColor(R.color.g));
        actionButton.setBackground(getResources().getDrawable(R.drawable.v));
        actionButton.setGravity(Gravity.CENTER);
        int verticalPadding = (int) getResources().getDimension(R.dimen.v0);
        int padding = (int) getResources().getDimension(R.dimen.t0);
        actionButton.setPadding(padding, verticalPadding, padding, verticalPadding);
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the button under the message, so the message's x0 bottom margin sets the gap
        // between them.
        layoutParams.addRule(RelativeLayout.BELOW, TEXT_VIEW_ID);
        actionButton.setLayoutParams(layoutParams);
        actionButton.setOnClickListener(onClickListener);
        addView(actionButton);
    }

    public void attachBelowAnchor() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, anchorId);
        // This replaces any layout params set earlier on this view, so the anchor rule and
        // horizontal centering are the only rules left.
        setLayoutParams(layoutParams);
    }

    public void setUiJsonData(UiData uiData) {
        // Nothing to be done.
    }
}
