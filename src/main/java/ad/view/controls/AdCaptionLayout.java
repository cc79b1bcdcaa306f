/*
 * Lays out a horizontal caption row: a text block with a title over a message, followed by an
 * AdTextButtonLayout action button. bindContent fills the row, first showing a title cut to 38
 * characters with both texts invisible. A posted Runnable then restores the full title and reveals
 * both once the title's line count is known. layoutBottom or layoutBelowAnchor then places the row
 * in a RelativeLayout parent, and bindAction is the button-only alternative to bindContent.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class AdCaptionLayout extends LinearLayout {
    private TextView titleView;
    private TextView messageView;
    private final AdTextButtonLayout actionButton;
    private RelativeLayout textContainer;
    /**
     * Holds -1 until bindContent or bindAction stores the id of the view that layoutBelowAnchor
     * places this row under.
     */
    private int anchorId = -1;
    /**
     * Selects R.dimen.W0 over V0 for the title's bottom margin and c1 over b1 for the top margin
     * in layoutBelowAnchor; only bindContent sets it.
     */
    private boolean compact = false;
    private Context context;

    public AdCaptionLayout(Context context) {
        super(context);
        this.context = context;
        titleView         = new TextView(context);
        messageView       = new TextView(context);
        actionButton      = new AdTextButtonLayout(context);
        textContainer     = new RelativeLayout(context);
    }

    private void bindTitle(String title) {
        int titleColor = getResources().getColor(R.color.e);
        titleView.setTextColor(titleColor);
        float captionTitleSize = getResources().getDimension(R.dimen.U0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionTitleSize);
        titleView.setMaxLines(3);

        float captionTitleLineSpace = getResources().getDimension(R.dimen.d1);
        // With a multiplier of 0 the line height comes from the dimension alone, not from the font
        // size.
        titleView.setLineSpacing(captionTitleLineSpace, 0);

        titleView.setGravity (Gravity.CENTER_VERTICAL);
        titleView.setEllipsize( TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams = LayoutParamsHelper.newWrapParams();

        int captionTitleBottomMargin = compact ? R.dimen.W0 : R.dimen.V0;
        int marginBottom = (int) getResources().getDimension(captionTitleBottomMargin);
        layoutParams.setMargins(0, 0, 0, marginBottom);
        titleView.setLayoutParams(layoutParams);
        // A non-empty title is cut and hidden: a 50-character title first lays out with 38
        // characters, and the Runnable in bindContent later restores all 50. An empty title gets
        // no text here and stays visible.
        if (!TextUtils.isEmpty(title)) {
            int maxTitleLength = 38;
            String resultTitle = title.length() > maxTitleLength ? title.substring(0, maxTitleLength) : title;
            titleView.setText(resultTitle);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindMessage(String caption) {
        messageView.setText(caption);
        int captionCaptionColor = getResources().getColor(R.color.n);
        messageView.setTextColor(captionCaptionColor);
        float captionMessageSize = getResources().getDimension(R.dimen.e1);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionMessageSize);
        messageView.setMaxLines(2);
        float captionCaptionLineSpace = getResources().getDimension(R.dimen.f1);
        messageView.setLineSpacing(captionCaptionLineSpace, 0);

        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setLayoutParams(LayoutParamsHelper.newWrapParams());
    }

    /**
     * Adds only the action button, pushed to the end by gravity. Use this or bindContent, not
     * both, because adding actionButton a second time fails once it already has a parent.
     */
    public void bindAction(final String actionText, final OnClickListener onClickListener, final int anchorId) {
        this.anchorId = anchorId;
        actionButton.setupButton(onClickListener, actionText);
        actionButton.layoutWrapContent();
        this.setGravity(Gravity.END);
        this.addView(actionButton);
    }

    public void bindContent(final String title, final String caption, final String actionText, final OnClickListener onClickListener, final int anchorId, final boolean compact) {
        this.anchorId = anchorId;
        this.compact = compact;

        int titleId = IdGenerator.generateId();
        titleView.setId(titleId);
        // bindTitle must run after compact is stored above, because it picks the title's bottom
        // margin from that flag.
        bindTitle(title);
        textContainer.addView(titleView);

        messageView.setVisibility(View.INVISIBLE);
        // bindMessage must run before the cast below, because it installs the
        // RelativeLayout.LayoutParams the cast expects.
        bindMessage(caption);
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        messageLayoutParams.addRule(RelativeLayout.BELOW, titleId);
        messageView.setLayoutParams(messageLayoutParams);
        textContainer.addView(messageView);

        // Matching the parent with weight 1 in a horizontal row gives the text block the width
        // left after the button.
        LayoutParams textContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        int captionLabelRightMargin = (int) getResources().getDimension(R.dimen.X0);
        textContainerLayoutParams.setMargins(0, 0, captionLabelRightMargin, 0);
        textContainer.setLayoutParams(textContainerLayoutParams);
        addView(textContainer);

        actionButton.setupButton(onClickListener, actionText);
        actionButton.layoutWrapContent();
        addView(actionButton);

        // Once laid out, show the full title and the message (portrait only)
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // Checking line count only works after layout, which is why this runs in a posted
                // Runnable. In landscape it returns early, so the title stays cut and both texts
                // stay invisible.
                if (AdCaptionLayout.this.context == null) return;
                if (AdCaptionLayout.this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    return;
                // If the cut title fit in two lines the full title is held to two lines; otherwise
                // it may use three, with an end ellipsis.
                if (titleView.getLineCount() <= 2) titleView.setMaxLines(2);
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void layoutBottom() {
        // Switches the button to the R.dimen.m/n padding and R.integer.a text size before the row
        // is placed at the bottom.
        actionButton.applyTextStyle();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int captionLabelHorizontalPadding = (int)getResources().getDimension(R.dimen.Z0);
        int captionLabelVerticalPadding = (int)getResources().getDimension(R.dimen.Q);
        setPadding(captionLabelHorizontalPadding, captionLabelVerticalPadding, captionLabelHorizontalPadding, captionLabelVerticalPadding);
        int skipOffset = (int) getResources().getDimension(R.dimen.Y);
        int verticalPadding = (int) getResources().getDimension(R.dimen.Q);
        // The bottom margin adds R.dimen.Y to the R.dimen.Q also used as vertical padding, so 48px
        // plus 8px gives 56px.
        final int marginBottom = skipOffset + verticalPadding;
        layoutParams.setMargins(0, 0, 0, marginBottom);
        setLayoutParams(layoutParams);
        // Turning off baseline alignment stops the row from shifting the text block and button
        // vertically to line up their text baselines.
        setBaselineAligned(false);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void layoutBelowAnchor() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, anchorId);
        int leftMargin = (int)getResources().getDimension(R.dimen.Z0);
        int topMargin = compact ? (int)getResources().getDimension(R.dimen.c1) : (int)getResources().getDimension(R.dimen.b1);
        int rightMargin = (int)getResources().getDimension(R.dimen.a1);
        int bottomMargin = 0;
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        setLayoutParams(layoutParams);
        setBaselineAligned(false);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Ignores its argument and places the row below the anchor.
     */
    public void setUiJsonData(UiData uiJsonData) {
        this.layoutBelowAnchor();
    }
}
