/*
 * Stand-in for the tooltip library it.sephiroth.android.library.tooltip (android-target-tooltip),
 * which no registry here serves. Only the members the app calls: make, Builder (anchor, text,
 * showDelay, withArrow, withOverlay, closePolicy, withStyleId, build), Gravity, ClosePolicy and
 * TooltipView (show, hide, isShown). The tooltip is a text view added to the anchor's window.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void hide();

        boolean isShown();
    }

    public static final class ClosePolicy {
        private static final int TOUCH_INSIDE = 1 << 1;
        private static final int TOUCH_OUTSIDE = 1 << 2;
        private static final int CONSUME_INSIDE = 1 << 3;
        private static final int CONSUME_OUTSIDE = 1 << 4;

        public static final ClosePolicy TOUCH_NONE = new ClosePolicy(0);
        public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy(TOUCH_INSIDE | CONSUME_INSIDE);
        public static final ClosePolicy TOUCH_INSIDE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_CONSUME = new ClosePolicy(TOUCH_OUTSIDE | CONSUME_OUTSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_NO_CONSUME = new ClosePolicy(TOUCH_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME =
                new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE | CONSUME_INSIDE | CONSUME_OUTSIDE);

        private final int policy;

        private ClosePolicy(int policy) {
            this.policy = policy;
        }

        /**
         * Inside and outside touches are not told apart here: either flag closes on a down touch
         * anywhere, since the window-filling view gets every touch, unlike the library, which
         * checks where the touch fell.
         */
        boolean closesOnTouch() {
            return (policy & (TOUCH_INSIDE | TOUCH_OUTSIDE)) != 0;
        }

        boolean consumes() {
            return (policy & (CONSUME_INSIDE | CONSUME_OUTSIDE)) != 0;
        }
    }

    public static final class Builder {
        View anchorView;
        Gravity gravity = Gravity.BOTTOM;
        CharSequence text;
        long showDelay;
        boolean arrow;
        boolean overlay;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME;
        int styleId;

        public Builder() {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchorView = view;
            this.gravity = gravity;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder text(Resources resources, int resId) {
            this.text = resources.getString(resId);
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelay = ms;
            return this;
        }

        /**
         * The arrow flag is stored but never read, so this stub draws no arrow, unlike the
         * library, which draws one pointing at the anchor.
         */
        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy) {
            this.closePolicy = policy;
            return this;
        }

        /**
         * The style id is stored but never read; this stub always draws white text on a fixed dark
         * rounded background instead of applying the style, as the library does.
         */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder builder;
        private final TextView textView;
        private boolean showing;

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xE0333333);
            bg.setCornerRadius(pad);
            textView.setBackground(bg);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (builder.overlay) {
                setBackgroundColor(0x33000000);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && builder.closePolicy.closesOnTouch()) {
                hide();
                return builder.closePolicy.consumes();
            }
            return false;
        }

        @Override
        public void show() {
            if (showing) {
                return;
            }
            Activity activity = findActivity(getContext());
            if (activity == null || builder.anchorView == null) {
                return;
            }
            showing = true;
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            postDelayed(() -> {
                if (!showing) {
                    return;
                }
                decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                place();
            }, builder.showDelay);
        }

        private void place() {
            int[] anchor = new int[2];
            builder.anchorView.getLocationInWindow(anchor);
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams lp = (LayoutParams) textView.getLayoutParams();
            lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
            int x = anchor[0] + builder.anchorView.getWidth() / 2 - textView.getMeasuredWidth() / 2;
            int y;
            switch (builder.gravity) {
                case TOP:
                    y = anchor[1] - textView.getMeasuredHeight();
                    break;
                case BOTTOM:
                    y = anchor[1] + builder.anchorView.getHeight();
                    break;
                // LEFT, RIGHT and CENTER land here, so the text is centred across the anchor from
                // its top edge instead of placed beside it, as the library does for LEFT and
                // RIGHT.
                default:
                    y = anchor[1];
                    break;
            }
            lp.leftMargin = Math.max(0, x);
            lp.topMargin = Math.max(0, y);
            textView.setLayoutParams(lp);
        }

        @Override
        public void hide() {
            showing = false;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
