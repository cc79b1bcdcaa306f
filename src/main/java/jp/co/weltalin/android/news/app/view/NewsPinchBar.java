/*
 * A horizontal selector that draws evenly spaced ticks and lets the user pick one by dragging a
 * thumb or tapping the bar. setInitialPosition sets the tick count and starting index; on each
 * draw the inner tick view recomputes tick X positions and calls back to place the thumb at the
 * selected index. Touches on the bar and on the thumb are turned into bar-relative X by
 * subtracting the bar's cached window X. On release the thumb is snapped to a tick, the change
 * listener is told the index, and the thumb is re-placed. The cached window X is cleared on
 * configuration changes.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;

public class NewsPinchBar extends FrameLayout {

    public interface OnChangeListener {
        void onChanged(int selected, View v);
    }

    /**
     * Gray used for the tick lines and baseline.
     */
    private static final int tickColor = Color.parseColor("#888888");
    private int selectedIndex = 0;
    private float density = 2.0f;
    private int lastX = 0;
    private PinchTickView tickView = null;
    private View thumb = null;
    private OnChangeListener changeListener = null;
    private Context context = null;
    /**
     * -1 means the bar's window X is not yet measured; resolveWindowX fills it lazily.
     */
    private int windowX = -1;
    private PinchTickView.TickListener tickListener;
    private OnTouchListener barTouchListener;
    private OnTouchListener thumbDragListener;

    public NewsPinchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsPinchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs after every tick draw, so the thumb follows the tick positions whenever the bar is
        // resized or redrawn.
        tickListener = new PinchTickView.TickListener() {
            @Override
            public void onTick(int lastPosition) {
                placeThumb(selectedIndex, thumb);
            }
        };

        // A tap on the bar snaps the thumb to the touch point on release.
        barTouchListener = new OnTouchListener() {

            private boolean pressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (pressed) {
                        int left = (int) event.getRawX();
                        int resultLeft = left - resolveWindowX();

                        snapToNearestTick(thumb, resultLeft);
                        pressed = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pressed = false;
                }
                // Returning pressed claims the gesture from DOWN until UP, after which false is
                // returned and a cancel stops it.
                return pressed;
            }
        };

        // Drags the thumb horizontally by the finger's change in X since the previous event and
        // snaps it on release or cancel.
        thumbDragListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Default return val
                boolean ret = true;

                int left = (int) event.getRawX();
                int resultLeft = left - resolveWindowX();

                // タッチしたときの処理
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) v.getX();
                        v.bringToFront();
                        break;
                    // The thumb's left edge is clamped so its center stays between the first and
                    // last tick. With density 2 (88px thumb) and ticks at 44 and 1036, the left
                    // edge is kept within 0..992.
                    case MotionEvent.ACTION_MOVE:
                        int top = v.getTop();
                        int overLapX = (int) (v.getX() + (resultLeft - lastX));
                        int host = v.getWidth() / 2;
                        int right = tickView.getLastTickPosition() - v.getWidth();

                        if (overLapX < (tickView.getFirstTickPosition() - host)) {
                            overLapX = tickView.getFirstTickPosition() - host;
                        } else if (overLapX > (right + host)) {
                            overLapX = right + host;
                        }
                        // Moves the view directly with layout() rather than changing its margins;
                        // placeThumb sets the margin when it snaps.
                        v.layout(overLapX, top, overLapX + v.getWidth(), top + v.getHeight());
                        lastX = resultLeft;
                        break;
                    case MotionEvent.ACTION_UP:
                        snapToNearestTick(v, resultLeft);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // On cancel the thumb snaps using the last finger X seen.
                        snapToNearestTick(v, lastX);
                        break;
                }
                // Every event stores the current finger X so the next MOVE measures its change
                // from here.
                lastX = resultLeft;
                return ret;
            }
        };

        // In the layout editor only a tinted placeholder label is shown and no tick view is
        // created.
        if (isInEditMode()) {
            this.setBackgroundColor(Color.parseColor("#6666CDAA"));

            TextView txt = new TextView(context);
            txt.setText("NewsPinchBar");
            txt.setTextColor(Color.BLACK);
            addView(txt);
            return;
        }

        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        tickView = new PinchTickView(context, attrs, defStyle, density);
        tickView.setTickListener(tickListener);
        addView(tickView);
        this.setOnTouchListener(barTouchListener);
    }

    /**
     * The selected index is stored only when a change listener is set.
     */
    private void notifySelected(int selected) {
        if (changeListener != null) {
            changeListener.onChanged(selected, this);
            selectedIndex = selected;
        }
    }

    /**
     * Tells the listener the chosen index before moving the thumb there.
     */
    private void snapToNearestTick(View v, int x) {
        int maxIndex = 0;
        int min = Integer.MAX_VALUE;
        // This is null until the tick view has drawn once; until then there is no tick to select.
        int[] positions = tickView.getTickPositions();
        if (positions == null) {
            return;
        }

        for (int i = 0; i < positions.length; i++) {
            int diff = Math.abs(positions[i] - x);
            if (i > 0 && diff < min) {
                maxIndex = i;
            }
            min = diff;
        }
        notifySelected(maxIndex);
        placeThumb(maxIndex, v);
    }

    /**
     * The window X is measured once and reused; onConfigurationChanged resets it because the bar
     * may have moved after a rotation.
     */
    private int resolveWindowX() {
        if (windowX == -1) {
            int[] argLoc = new int[2];
            this.getLocationInWindow(argLoc);
            windowX = argLoc[0];
        }
        return windowX;
    }

    /**
     * The first call (thumb still null) creates the thumb with its drag listener; later calls
     * remove and re-add the given view with a new left margin.
     */
    private void placeThumb(int index, View v) {
        thumb = v;
        if (thumb == null) {
            thumb = new View(context);
            thumb.setBackgroundResource(R.drawable.draggable);
            thumb.setOnTouchListener(thumbDragListener);
        } else {
            removeView(v);
        }

        // The thumb is 44dp square and is centered on the tick. For example, density 2 gives 88px,
        // and a tick at 300px gives a left margin of 256.
        int finalWidth = (int) (44 * density);
        LayoutParams params = new LayoutParams(finalWidth, finalWidth);
        int pos = tickView.getTickPosition(index) - finalWidth / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(pos, 0, 0, 0);
        thumb.setLayoutParams(params);
        thumb.bringToFront();
        addView(thumb);
    }

    /**
     * Throws when the starting index is not below the tick count; the ticks and thumb appear on
     * the tick view's next draw.
     */
    public void setInitialPosition(int maxTick, int selectedIndex) {
        if (maxTick <= selectedIndex) {
            throw new IllegalStateException("NewsPinchBar: Error! Default position Over Settings Limit!!");
        } else {
            this.selectedIndex = selectedIndex;
        }
        tickView.setTickCount(maxTick);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowX = -1;
    }

    public void setOnChangeListener(OnChangeListener l) {
        changeListener = l;
    }

    /**
     * Draws the ticks and baseline and records each tick's X so the bar can place and snap the
     * thumb.
     */
    private static class PinchTickView extends View {

        private int tickCount = 0;
        private TickListener tickListener = null;
        private int[] tickPositions = null;
        private Paint paint = null;
        private float density;

        public PinchTickView(Context context, AttributeSet attrs, int defStyle, float density) {
            super(context, attrs, defStyle);
            this.density = density;
        }

        /**
         * These getters return -1 until the first draw with at least two ticks fills
         * tickPositions.
         */
        public int getLastTickPosition() {
            int ret = -1;
            if (tickPositions != null) {
                ret = tickPositions[tickCount - 1];
            }
            return ret;
        }

        public int getTickPosition(int index) {
            int ret = -1;
            if (tickPositions != null) {
                ret = tickPositions[index];
            }
            return ret;
        }

        public int[] getTickPositions() {
            return tickPositions;
        }

        public int getFirstTickPosition() {
            int ret = -1;
            if (tickPositions != null) {
                ret = tickPositions[0];
            }
            return ret;
        }

        public interface TickListener {
            void onTick(int lastPosition);
        }

        public void setTickListener(TickListener listener) {
            tickListener = listener;
        }

        public void setTickCount(int maxTick) {
            tickCount = maxTick;
        }

        /**
         * Positions are rebuilt on every draw from the current canvas width.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With fewer than two ticks nothing is drawn, no positions are recorded and the
            // listener is not called.
            if (tickCount < 2) {
                return;
            }

            tickPositions = new int[tickCount];

            int interval = 0;
            int finalWidth = (int) (44 * density);
            int startX = finalWidth / 2;
            int endX = 0;
            // A half-thumb margin on each side lets the thumb center sit on the end ticks. With
            // density 2, a 1080px canvas and 5 ticks, startX is 44, the span is 992, the step is
            // 248 and the ticks fall at 44, 292, 540, 788 and 1036.
            int width = canvas.getWidth() - startX * 2;
            int height = canvas.getHeight();
            int y = (int) (height / 2 + 0.5);
            // Integer division leaves any remainder unused at the right end.
            int partWidth = width / (tickCount - 1);

            int interHeight = (int) (density * 10);
            if (paint == null) {
                paint = new Paint();
                paint.setColor(tickColor);
                paint.setStrokeWidth(1);
            }
            for (int i = 0; i < tickCount; i++) {
                interval = (partWidth * i) + startX;
                tickPositions[i] = interval;

                float x = (float) (interval);
                canvas.drawLine(x, y - interHeight / 2, x, y + interHeight / 2, paint);
                endX = interval;
            }
            // The baseline runs from the first tick to the last.
            canvas.drawLine(startX, y, endX, y, paint);

            // Passes the vertical center y, which the bar's listener ignores when it re-places the
            // thumb.
            if (tickListener != null) {
                tickListener.onTick(y);
            }
        }
    }
}
