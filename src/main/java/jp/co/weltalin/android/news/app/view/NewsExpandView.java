/*
 * Vertical LinearLayout that collapses to zero height and expands back to its measured content
 * height, fading its alpha along the way. collapse and expand share the animating flag, which
 * turns any call made during a running animation into a no-op. The expanded flag changes only when
 * an animation finishes or when animate is false. toggle picks a direction from the caller's
 * value, and reset snaps to the height and alpha of the recorded state.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 子Viewの表示・非表示、高さ、Alphaをアニメーションさせるラッピング用ビュー。
 */
public class NewsExpandView extends LinearLayout {
	/**
	 * Duration in milliseconds used for animated collapse and expand.
	 */
	private int animationDuration = 300;
	private boolean animating;
	// アニメーションの開始前に表示状態かどうかを保持する
	private boolean expanded = true;

	// {{{ constructors
	public NewsExpandView(Context context, AttributeSet attrSet) {
		this(context, attrSet, 0);
	}

	public NewsExpandView(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	// }}}

	// {{{ public methods
	public void collapse(final boolean animate) {
		if (animating) {
			// すでにアニメーション中ならば処理しない
			return;
		}		
		animating = true;
		// Captured once before the animation starts, and each frame shrinks linearly from it; for
		// example, 200 px at time 0.25 gives 200 - 50 = 150.
		final int startHeight = getHeight();
		Animation a = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return true;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					animating = false;
					expanded = false;
					setVisibility(View.GONE);
					getLayoutParams().height = 0;
				} else {
					getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
				}
				setAlpha(1 - interpolatedTime);
				requestLayout();
			}
		};
		
		a.setDuration(animate ? animationDuration : 0);

		// Without animation, the end state is applied at once and the Animation object is never
		// started.
		if (animate) {
			startAnimation(a);
		} else {
			animating = false;
			expanded = false;
			setVisibility(View.GONE);
			getLayoutParams().height = 0;
			setAlpha(0);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand(final boolean animate) {
		if (animating) {
			// すでにアニメーション中ならば処理しない
			return;
		}		
		animating = true;
		setVisibility(View.VISIBLE);
		if (animate) {
			Animation a = new Animation() {
				int startHeight; 

				@Override
				public boolean willChangeBounds() {
					return true;
				}

				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if (interpolatedTime == 0) {
						// The target height is measured on the frame at time 0, before any growth
						// is applied.
						startHeight = measureContentHeight();
					} else if (interpolatedTime == 1) {
						animating = false;
						expanded = true;
						// At the end, the height returns to WRAP_CONTENT so the view follows later
						// content changes.
						getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					} else {
						// Grows from a tenth of the target to the full target; for 300 px, time
						// 0.5 gives 300 * (0.05 + 0.5) = 165.
						getLayoutParams().height = (int) (startHeight * ((1 - interpolatedTime) / 10 + interpolatedTime));
					}
					setAlpha(interpolatedTime);
					requestLayout();
				}
			};
			
			a.setDuration(animationDuration);
			startAnimation(a);			
		} else {
			animating = false;
			expanded = true;
			getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setAlpha(1);
		}
	}

	/**
	 * 全ての変数と表示状態を初期化する
	 */
	public void reset() {
		// Clears the animating lock and applies the height and alpha for the state recorded in
		// expanded, without changing visibility.
		animating = false;
		if (expanded) {
			getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setAlpha(1);
		} else {
			getLayoutParams().height = 0;
			setAlpha(0);			
		}
	}

	/**
	 * 表示されているなら隠し、隠れているなら表示することで状態を切り替える
	 * @param vis   現在の表示状態
	 * @param animate アニメーションするかどうか
	 */
	public void toggle(boolean vis, boolean animate) {
		// vis is the caller's view of the current state and is not checked against expanded.
		if (vis){
			collapse(animate);
		} else {
			expand(animate);
		}
	}
	@Override
	@Deprecated
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	// }}}

	// {{{ private methods
	private int measureContentHeight(){
		// 子Viewのwrap_contentを有効化
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Measures with the current width as the upper bound and an unbounded height, giving the
		// full content height rather than the current layout height.
		measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}
	// }}}
}
