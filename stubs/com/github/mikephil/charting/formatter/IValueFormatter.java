// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.0 API), which no registry here
// serves. Only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Formats the value drawn above an entry. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
