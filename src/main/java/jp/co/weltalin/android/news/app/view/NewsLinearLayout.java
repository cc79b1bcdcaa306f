/*
 * Vertical LinearLayout that animates between hidden (INVISIBLE, zero height, alpha 0) and shown
 * (WRAP_CONTENT height, alpha 1). The overridden setVisibility turns GONE into INVISIBLE and sets
 * the height to 0 for any non-visible state, so hide's final frame and direct setVisibility calls
 * end in the same collapsed layout. The animating flag lets show or hide proceed while an
 * animation runs even when the visibility alone says there is nothing to do.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import jp.co.weltalin.android.news.R;

/**
 * Viewの表示・非表示、高さ、Alphaをアニメーションさせるラッピング用ビュー。
 * Viewを挟むことで利用可能。
 */
public class NewsLinearLayout extends LinearLayout {
	private int animationDuration = 300;
	private boolean animating;
	// show時に子Viewも測定してから高さを取得するかどうか
	private boolean measureChildrenOnShow = false;

	public NewsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);

		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.NewsLinearLayout);
		// Reads index 0 of the NewsLinearLayout styleable, defaulting to false when the attribute
		// is absent.
		measureChildrenOnShow = params.getBoolean(0, false);
		params.recycle();
	}

	public NewsLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public void hide() {
		// Returns early only when the view is already hidden and no animation is running; during a
		// show, hide starts from the current measured height instead.
		if (this.getVisibility() == INVISIBLE && !animating) {
			return;
		}
		// Each frame shrinks linearly from this value; for example, 120 px at time 0.5 gives 60.
		final int startHeight = getMeasuredHeight();
		Animation anim = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return true;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					animating = false;
					NewsLinearLayout.this.setVisibility(INVISIBLE);
					getLayoutParams().height = 0;
				} else {
					getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
				}
				setAlpha(1 - interpolatedTime);
				requestLayout();
			}
		};
		animating = true;
		anim.setDuration(animationDuration);
		startAnimation(anim);

	}

	public void show() {
		if (getVisibility() == VISIBLE && !animating) {
			return;
		}
		if (measureChildrenOnShow) {
			// 子Viewのwrap_contentを有効化
			measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// Measures with the current width as the upper bound and an unbounded height to find the
		// target height before the view becomes visible.
		measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int startHeight = getMeasuredHeight();
		setVisibility(VISIBLE);

		Animation anim = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return true;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					animating = false;
				} else {
					// Grows from a tenth of the target to the full target; for 80 px, time 0.5
					// gives 80 * 0.55 = 44.
					getLayoutParams().height = (int) (startHeight * ((1 - interpolatedTime) / 10 + interpolatedTime));
				}
				setAlpha(interpolatedTime);
				requestLayout();
			}
		};
		animating = true;
		anim.setDuration(animationDuration);
		startAnimation(anim);
	}

	// GONEはINVISIBLEとして扱い、非表示時は高さを0にする
	@Override
	public void setVisibility(int visibility) {
		// GONE is treated as INVISIBLE, and every non-visible state also gets a height of 0 so the
		// view takes no space.
		if (visibility == GONE) {
			visibility = INVISIBLE;
		}
		if (visibility != VISIBLE) {
			getLayoutParams().height = 0;
			requestLayout();
		}
		super.setVisibility(visibility);
	}

}
