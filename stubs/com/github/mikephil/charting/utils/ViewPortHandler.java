// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.0 API), which no registry here
// serves. Only the members the app calls.
package com.github.mikephil.charting.utils;

/** The chart's drawing area. */
public class ViewPortHandler {
}
