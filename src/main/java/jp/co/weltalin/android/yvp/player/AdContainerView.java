package jp.co.weltalin.android.yvp.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.AdViewProvider;

/** The frame that the player's ads are shown in, handed to the ads loader. */
public class AdContainerView extends FrameLayout implements AdViewProvider {

    public AdContainerView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getAdViewGroup() {
        return this;
    }
}
