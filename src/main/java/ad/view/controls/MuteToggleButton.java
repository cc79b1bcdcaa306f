/*
 * Clickable square that shows one of two icons for the mute state and places itself either next to
 * an anchor view or at the bottom right. A setup method adds the icon centred inside this layout
 * and puts the click listener on the layout itself. A layout method then sets the square's size,
 * position and background, and setIsMute swaps the icon. The icon has no image until setIsMute is
 * first called.
 */
package ad.view.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class MuteToggleButton extends RelativeLayout {
    private boolean mute = false;
    private int anchorId = 0;

    /**
     * Field initializers run after the super(context) call, so getContext() already returns a
     * valid context here.
     */
    private ImageView icon = new ImageView(getContext());


    public MuteToggleButton(Context context) {
        super(context);
    }


    private void updateIcon() {
        if (mute) {
            icon.setImageResource(R.drawable.q);
        } else {
            icon.setImageResource(R.drawable.r);
        }
    }

    /**
     * applyLeftLayout reads the anchor ID stored here, so call this first when the left layout is
     * used.
     */
    public void setupIconWithAnchor(int anchorId, OnClickListener onClickListener) {
        this.anchorId = anchorId;

        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setAdjustViewBounds(true);
        int btnSize = (int) getResources().getDimension(R.dimen.b0);
        RelativeLayout.LayoutParams muteBtnLayoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);

        muteBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(muteBtnLayoutParams);

        addView(icon);

        // The listener is set on this layout, not on the icon, so the whole square responds to
        // taps.
        setOnClickListener(onClickListener);
    }


    /**
     * Works like setupIconWithAnchor but leaves the anchor ID unchanged, so a later
     * applyLeftLayout places the button against whatever ID was stored before.
     */
    public void setupIconCentered(OnClickListener onClickListener) {
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setAdjustViewBounds(true);

        int btnSize = (int) getResources().getDimension(R.dimen.b0);
        RelativeLayout.LayoutParams muteBtnLayoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);

        muteBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(muteBtnLayoutParams);

        addView(icon);

        setOnClickListener(onClickListener);
    }


    public void applyLeftLayout() {
        int btnSize = (int) getResources().getDimension(R.dimen.Z);
        int progressControlHeight = (int) getResources().getDimension(R.dimen.a0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
        // Puts the button to the left of the anchor view; the bottom margin raises it above the
        // parent's bottom edge by a dimension resource.
        layoutParams.addRule(RelativeLayout.LEFT_OF, anchorId);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, progressControlHeight);

        setLayoutParams(layoutParams);


        setBackground(IdGenerator.getDrawable(this.getContext(),R.drawable.J));
    }


    public void applyRightLayout() {
        int btnSize = (int) getResources().getDimension(R.dimen.Z);
        int progressControlHeight = (int) getResources().getDimension(R.dimen.p0);
        int progressControlWidth = (int) getResources().getDimension(R.dimen.q0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);

        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // The right and bottom margins both come from resources and move the button inward from
        // the parent's bottom-right corner.
        layoutParams.setMargins(0, 0, progressControlWidth, progressControlHeight);

        setLayoutParams(layoutParams);
        setBackground(IdGenerator.getDrawable(this.getContext(),R.drawable.t));
    }

    // ミュート状態のゲッター
    public boolean getIsMute() {
        return mute;
    }

    // ミュート状態のセッター
    public void setIsMute(boolean newMuteState) {
        // The state is stored before the icon is updated, so the icon always matches what
        // getIsMute returns.
        mute = newMuteState;
        updateIcon();
    }

    /**
     * The data argument is ignored; this call always applies the left layout.
     */
    public void setUiJsonData(UiData uiJsonData) {
        applyLeftLayout();
    }

}
