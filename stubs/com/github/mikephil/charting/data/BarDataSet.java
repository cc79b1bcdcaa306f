// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.0 API), which no registry here
// serves. Only the members the app calls.
package com.github.mikephil.charting.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** The bars of one series, with their colours. */
public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals;
        this.label = label;
    }

    /** Sets the bar colours from colour resource ids, resolved with the given context. */
    public void setColors(int[] colors, Context c) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(ContextCompat.getColor(c, color));
        }
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of the bar at index; colours repeat when there are fewer colours than bars. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF000000 : colors.get(index % colors.size());
    }
}
