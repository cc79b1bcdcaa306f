/*
 * Builds a bottom control bar with a thin top line and an evenly spaced row of previous,
 * play/pause, next and close image buttons. Each button forwards its click to one shared
 * ControlListener and does nothing while none is set. Call buildControls once to create the
 * children, then applyBottomBarLayout to pin the bar to the parent's bottom. On API 35 and newer
 * that method also grows the bar by the navigation bar's bottom inset. setPlaying and refreshIcons
 * swap drawables only.
 */
package ad.view.controls;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.core.view.WindowInsetsCompat;

import jp.co.weltalin.android.videoads.R;

public class ControlBarView extends RelativeLayout {
    private LinearLayout buttonRow;
    private ImageView previousButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView closeButton;
    private View topDivider;

    /**
     * Null by default; setLpMenuBarListener can set it back to null to turn all four callbacks
     * off.
     */
    private ControlListener listener = null;

    public interface ControlListener {
        void onPlayPauseClick();

        void onCloseClick();

        void onNextClick();

        void onPreviousClick();
    }

    public ControlBarView(Context context) {
        super(context);
        topDivider = new View(context);
        buttonRow = new LinearLayout(context);
        previousButton = new ImageView(context);
        playPauseButton = new ImageView(context);
        nextButton = new ImageView(context);
        closeButton = new ImageView(context);
    }

    /**
     * Adds a spacer before each item and one after the last, so n items get n + 1 equal-weight
     * gaps; the six items from buildControls get seven. An empty array adds nothing, not even a
     * spacer.
     */
    private void addButtons(View[] buttons) {
        if (buttons.length == 0) {
            return;
        }
        if (buttonRow == null) {
            return;
        }
        for (View button : buttons) {
            Space space = createSpacer();
            buttonRow.addView(space);
            buttonRow.addView(button);
        }
        Space space = createSpacer();
        buttonRow.addView(space);
    }

    /**
     * The divider gets no background, so in the row it takes up only a C0-by-C0 blank square.
     */
    private View createDivider() {
        View divider = new View(getContext());
        final int size = (int) getResources().getDimension(R.dimen.C0);
        LayoutParams dividerLayoutParams = new LayoutParams(
                size,
                size
        );
        divider.setLayoutParams(dividerLayoutParams);
        return divider;
    }

    /**
     * Zero width with weight 1 makes all spacers split the row's leftover width equally.
     */
    private Space createSpacer() {
        Space space = new Space(getContext());
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        spaceLayoutParams.weight = 1;
        space.setLayoutParams(spaceLayoutParams);
        return space;
    }

    private WindowInsets onApplyInsets(int baseHeight, View v, WindowInsets insets) {
        Insets systemNavigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // Example: a base height of 120px and a navigation bar bottom inset of 48px give a bar
        // 168px tall.
        applyBottomInset(baseHeight, systemNavigationBarInsets.bottom);
        // Passing the insets on to the view's own handler keeps the default inset handling running
        // after the resize.
        return v.onApplyWindowInsets(insets);
    }

    private void applyBottomInset(int baseHeight, int bottomInset) {
        // Reads this bar's current layout params, so it relies on applyBottomBarLayout having set
        // them.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = baseHeight + bottomInset;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Call once: every call adds the divider, the row and the buttons again, and a second addView
     * of a child that already has a parent throws.
     */
    public void buildControls() {
        topDivider.setBackgroundColor(getResources().getColor(R.color.j));
        final int dividerHeight = (int) getResources().getDimension(R.dimen.H0);
        LayoutParams dividerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                dividerHeight
        );
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topDivider.setLayoutParams(dividerLayoutParams);
        addView(topDivider);

        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The row has no position rule, so it sits at the top of the bar and overlaps the top
        // line.
        addView(buttonRow, buttonRowLayoutParams);

        previousButton.setImageResource(R.drawable.u);
        previousButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previousButton.setAdjustViewBounds(true);
        final int previousButtonSize = (int) getResources().getDimension(R.dimen.B0);
        LayoutParams previousButtonLayoutParams = new LayoutParams(
                previousButtonSize,
                previousButtonSize
        );
        previousButton.setLayoutParams(previousButtonLayoutParams);
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any listener is set is ignored, and the same holds for the other
                // three buttons.
                if (null == listener) {
                    return;
                } else {
                    listener.onPreviousClick();
                }
            }
        });

        playPauseButton.setImageResource(R.drawable.m);
        playPauseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playPauseButton.setAdjustViewBounds(true);
        final int playPauseButtonSize = (int) getResources().getDimension(R.dimen.D0);
        LayoutParams playPauseButtonLayoutParams = new LayoutParams(
                playPauseButtonSize,
                playPauseButtonSize
        );
        playPauseButton.setLayoutParams(playPauseButtonLayoutParams);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == listener) {
                    return;
                } else {
                    listener.onPlayPauseClick();
                }
            }
        });

        View divider1 = createDivider();
        View divider2 = createDivider();

        nextButton.setImageResource(R.drawable.y);
        nextButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        nextButton.setAdjustViewBounds(true);
        final int nextButtonSize = (int) getResources().getDimension(R.dimen.G0);
        LayoutParams nextButtonLayoutParams = new LayoutParams(
                nextButtonSize,
                nextButtonSize
        );
        nextButton.setLayoutParams(nextButtonLayoutParams);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null == listener) {
                    return;
                } else {
                    listener.onNextClick();
                }
            }
        });

        closeButton.setImageResource(R.drawable.x);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setAdjustViewBounds(true);
        final int closeButtonSize = (int) getResources().getDimension(R.dimen.F0);
        LayoutParams closeButtonLayoutParams = new LayoutParams(
                closeButtonSize,
                closeButtonSize
        );
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null == listener) {
                    return;
                } else {
                    listener.onCloseClick();
                }
            }
        });
        
        // The two dividers go between play/pause and next, so each one also brings a spacer and
        // widens that middle gap.
        addButtons(new View[]{ previousButton, playPauseButton, divider1, divider2, nextButton, closeButton });
    }

    public void refreshIcons() {
        previousButton.setImageResource(R.drawable.u);
        // This resets play/pause to the paused icon whatever the playing state is, so call
        // setPlaying afterwards if playback is running.
        playPauseButton.setImageResource(R.drawable.m);
        nextButton.setImageResource(R.drawable.y);
        closeButton.setImageResource(R.drawable.x);
        final int colorId = R.color.i;
        setBackgroundColor(getResources().getColor(colorId));
    }

    public void applyBottomBarLayout() {
        final int colorId = R.color.i;
        setBackgroundColor(getResources().getColor(colorId));
        final int baseHeight = (int) getResources().getDimension(R.dimen.E0);
        // Below API 35 no listener is set, and the height stays at the base value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setOnApplyWindowInsetsListener(((v, insets)
                    -> onApplyInsets(baseHeight, v, insets)));
            requestApplyInsets();
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                baseHeight
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These params replace any earlier ones, so later inset changes resize the bar through
        // applyBottomInset from this base height.
        setLayoutParams(layoutParams);
    }

    public void setPlaying(boolean isPlaying) {
        // true shows the w drawable and false shows the m drawable, which is also the one
        // buildControls and refreshIcons set.
        if(isPlaying) {
            playPauseButton.setImageResource(R.drawable.w);
        }
        else {
            playPauseButton.setImageResource(R.drawable.m);
        }
    }

    public void setLpMenuBarListener(ControlListener listener) {
        this.listener = listener;
    }

    public void setUiJsonData(UiData uiData) {
        // Nothing to be done.
    }
}
