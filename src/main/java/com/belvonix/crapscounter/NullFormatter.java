/*
 * Gives MPAndroidChart empty text for both axis tick labels and per-entry value labels, so any
 * axis or data set using it shows no label text.
 */
package com.belvonix.crapscounter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class NullFormatter implements IValueFormatter, IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Every tick gets the empty label, whatever its value or axis.
        return "";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Entry, data set index and viewport are ignored.
        return "";
    }
}
