// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.0 API), which no registry here
// serves. Only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend. */
public class Legend extends ComponentBase {
}
