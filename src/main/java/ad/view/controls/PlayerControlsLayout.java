/*
 * Builds a centred group of up to two controls: an action link, and a text button that sits under
 * it when both are shown. Each setupLayout call clears this layout and its container and rebuilds
 * them from the flags, reusing the same two button instances. It can therefore be called again
 * whenever the visible controls change. applyDefaultLayout makes the whole layout fill its parent
 * and gives it a background colour.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class PlayerControlsLayout extends RelativeLayout {
    /**
     * Field initializers run after super(context), so getResources() is valid here.
     */
    private final Resources resources = getResources();
    private final RelativeLayout container;
    private final ActionLinkView firstButton;
    private final TruncatedTextView secondButton;

    public PlayerControlsLayout(Context context) {
        super(context);

        container = new RelativeLayout(context);
        firstButton = new ActionLinkView(getContext());
        secondButton = new TruncatedTextView(getContext());
    }

    public void setupLayout(
            boolean showFirstButton,
            boolean showSecondButton,
            View.OnClickListener firstButtonClickListener,
            View.OnClickListener secondButtonClickListener,
            String secondButtonText) {
        // Both levels are cleared first so the reused buttons have no parent when they are added
        // again, as addView requires.
        container.removeAllViews();
        removeAllViews();

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerLayoutParams);

        addView(container);

        // Stays -1 when the first button is hidden; the second button's rules use it only when the
        // first button is shown.
        int firstButtonId = -1;

        if (showFirstButton) {
            firstButton.setupContent(firstButtonClickListener);
            firstButton.reset();

            firstButtonId = firstButton.getId();

            // -1 is View.NO_ID, so the ID is generated on the first call and later calls keep it.
            if (firstButtonId == -1) {
                firstButtonId = IdGenerator.generateId();

                firstButton.setId(firstButtonId);
            }

            ViewGroup.LayoutParams genericFirstButtonLayoutParams = firstButton.getLayoutParams();

            RelativeLayout.LayoutParams firstButtonLayoutParams;

            // Params reused from an earlier call must already be RelativeLayout params for this
            // cast to work.
            if (genericFirstButtonLayoutParams != null) {
                firstButtonLayoutParams = (RelativeLayout.LayoutParams) genericFirstButtonLayoutParams;
            } else {
                firstButtonLayoutParams = LayoutParamsHelper.newWrapParams();
            }

            firstButton.setLayoutParams(firstButtonLayoutParams);

            container.addView(firstButton);
        }

        // A null or empty label hides the second button even when showSecondButton is true.
        if (showSecondButton && !TextUtils.isEmpty(secondButtonText)) {
            secondButton.setupWithText(secondButtonClickListener, secondButtonText);
            secondButton.reset();

            ViewGroup.LayoutParams genericSecondButtonLayoutParams = secondButton.getLayoutParams();

            RelativeLayout.LayoutParams secondButtonLayoutParams;

            if (genericSecondButtonLayoutParams != null) {
                secondButtonLayoutParams = (RelativeLayout.LayoutParams) genericSecondButtonLayoutParams;
            } else {
                secondButtonLayoutParams = LayoutParamsHelper.newWrapParams();
            }

            if (showFirstButton) {
                // 指定された要素の下に表示
                int buttonMargin = (int) resources.getDimension(R.dimen.M);
                secondButtonLayoutParams.setMargins(0, buttonMargin, 0, 0);
                // 表示上の関係を設定してレイアウト
                secondButtonLayoutParams.addRule(RelativeLayout.BELOW, firstButtonId);
                secondButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, firstButtonId);

                secondButton.setLayoutParams(secondButtonLayoutParams);
            } else {
                // The params may carry rules from a call where the first button was shown; a
                // subject of 0 clears the BELOW and ALIGN_LEFT rules and the margins are zeroed,
                // so the button returns to the container's top-left corner.
                secondButtonLayoutParams.setMargins(0, 0, 0, 0);
                secondButtonLayoutParams.addRule(RelativeLayout.BELOW, 0);
                secondButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);

                secondButton.setLayoutParams(secondButtonLayoutParams);
            }

            container.addView(secondButton);
        }
    }

    public void applyDefaultLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.b));
    }

    /**
     * The data is not read; the call only applies the default layout.
     */
    public void setUiJsonData(UiData uiJsonData) {
        applyDefaultLayout();
    }
}
