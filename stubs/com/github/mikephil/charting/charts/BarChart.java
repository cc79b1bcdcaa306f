// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.0 API), which no registry here
// serves. Only the members the app calls; it draws plain bars with their values and x labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private BarData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * Both gesture flags are stored but never read, since this stub handles no touch;
     * MPAndroidChart uses them to allow scaling and pinch zoom.
     */
    private boolean mScaleEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    /** How far the bars have grown, 0 to 1. */
    private float mPhase = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /** Sets fixed offsets in dp between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        mOffsetLeft = left * density;
        mOffsetTop = top * density;
        mOffsetRight = right * density;
        mOffsetBottom = bottom * density;
        invalidate();
    }

    /** Grows the bars in over the given durations in milliseconds. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // One phase over the longer duration grows only the bar heights, unlike MPAndroidChart,
        // which animates x and y separately.
        int duration = Math.max(durationMillisX, durationMillisY);
        if (duration <= 0) {
            mPhase = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSets().isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = mOffsetLeft;
        float top = mOffsetTop;
        float width = getWidth() - mOffsetLeft - mOffsetRight;
        float height = getHeight() - mOffsetTop - mOffsetBottom;
        // Only the first data set is drawn; MPAndroidChart draws every set.
        BarDataSet set = mData.getDataSets().get(0);
        int count = set.getValues().size();
        if (count == 0 || width <= 0 || height <= 0) {
            return;
        }
        // A set left-axis maximum only raises the scale here, while MPAndroidChart keeps a custom
        // maximum fixed.
        float max = mAxisLeft.mAxisMaximum;
        for (BarEntry e : set.getValues()) {
            max = Math.max(max, e.getY());
        }
        float min = mAxisLeft.mAxisMinimum;
        float range = max - min <= 0 ? 1f : max - min;
        float slot = width / count;
        float bottom = top + height;
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getValues().get(i);
            float x = left + e.getX() * slot;
            float barTop = bottom - (e.getY() - min) / range * height * mPhase;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x + slot * 0.075f, barTop, x + slot * 0.925f, bottom, mPaint);
            // Values and x labels appear only once a formatter is set, whereas MPAndroidChart
            // falls back to a default formatter.
            if (mData.getValueFormatter() != null) {
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(mData.getValueTextSize() * density);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY(), e, 0, null),
                        x + slot / 2f, barTop - 4 * density, mPaint);
            }
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && mXAxis.getValueFormatter() != null) {
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(mXAxis.getTextSize() * density);
                mPaint.setTypeface(mXAxis.getTypeface());
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Labels always go below the bars whatever the axis position, and the description,
                // legend and right axis are never drawn, all of which MPAndroidChart honours.
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis),
                        x + slot / 2f, bottom + mXAxis.getTextSize() * density + 4 * density, mPaint);
                mPaint.setTypeface(null);
            }
        }
        if (mAxisLeft.isDrawZeroLineEnabled()) {
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(mAxisLeft.getZeroLineWidth() * density);
            canvas.drawLine(left, bottom, left + width, bottom, mPaint);
        }
    }
}
