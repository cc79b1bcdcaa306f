/*
 * Binds one ChartItem into a row holding a bar chart, a reading-count label and a no-data icon.
 * Without a report, the label shows a count of "0", the chart is hidden and the icon is shown.
 * Otherwise, each y value becomes one bar at its list index, with integer value labels, x labels
 * taken from report.labelAt, and a left axis stretched from 0 up to the largest value.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.graphics.Typeface
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.ChartItem
import app.context.ContextUtils
import app.databinding.BarChartBinding

@StabilityInferred(parameters = 0)
class ReportChartViewHolder(binding: BarChartBinding) : RecyclerView.ViewHolder(binding.root) {

    private val chart: BarChart = binding.chart
    private val chartNoData = binding.chartIcon
    private val totalReadCount = binding.chartLabel
    /**
     * Only the first bind of this holder passes 300 to animateXY. Later rebinds pass zeros.
     */
    private var isFirstBind = true

    fun bind(report: ChartItem) {
        // This early return leaves the chart's previous data in place; only its visibility
        // changes.
        if (!report.hasReport) {
            totalReadCount.visibility = View.VISIBLE
            totalReadCount.text = String.format(
                ContextUtils.getStringById(R.string.wv_reading_num_text), "0"
            )
            chart.visibility = View.GONE
            chartNoData.visibility = View.VISIBLE
            return
        }
        totalReadCount.visibility = View.VISIBLE
        chart.visibility = View.VISIBLE
        chartNoData.visibility = View.GONE

        totalReadCount.text = String.format(ContextUtils.getStringById(R.string.wv_reading_num_text), report.totalCountText)
        // The x value is the list index, e.g. yList [3f, 5f] gives bars (0, 3) and (1, 5).
        val entries = report.yList.mapIndexed { index, y ->
            BarEntry(index.toFloat(), y)
        }
        val barEntry = BarDataSet(entries, "").apply {
            // Colors are resource ids resolved through the application context.
            this.setColors(ChartItem.getColorResIds(), ContextUtils.getAppContext())
        }
        val barData = BarData(barEntry).apply {
            setValueTextColor(ContextUtils.getColorById(R.color.bar_chart_main_color))
            // Values are truncated for display, so 2.7 is shown as "2".
            setValueFormatter { value, _, _, _ -> value.toInt().toString() }
            setValueTextSize(10f)
            setHighlightEnabled(false)
        }
        chart.apply {
            val voDpValue = 0f
            // Zero side offsets let the bars span the full width; the top and bottom offsets leave
            // space for value labels and bottom x-axis labels.
            setViewPortOffsets(voDpValue, 50f, voDpValue, 60f)
            if (isFirstBind) {
                animateXY(300, 300)
                isFirstBind = false
            } else {
                animateXY(0, 0)
            }

            setData(barData)
            description.setText("")
            legend.setEnabled(false)
            setScaleEnabled(false)
            setPinchZoom(false)

            xAxis.apply {
                // The x range is assigned directly from report.xSize instead of being computed
                // from the entries.
                mAxisRange = report.xSize
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setTextSize(10f)
                setTypeface(Typeface.DEFAULT_BOLD)
                setTextColor(ContextUtils.getColorById(R.color.highText))
                // Each x position is turned into its label text by report.labelAt.
                setValueFormatter { value, _ -> report.labelAt(value) }
            }

            axisRight.setEnabled(false)

            axisLeft.apply {
                setAxisMinimum(0f)
                // With the maximum equal to the tallest bar, that bar fills the height; an empty
                // yList gives 0, so the minimum and maximum are both 0.
                val maxValue = report.yList.maxOrNull() ?: 0f
                setAxisMaximum(maxValue)
                setDrawZeroLine(true)
                setInverted(false)
                setDrawGridLines(false)
                setDrawLabels(false)
                setDrawAxisLine(false)
                setZeroLineWidth(1f)
                setZeroLineColor(ContextUtils.getColorById(R.color.bar_chart_sub_color))
            }

            // Redraws with the new data and settings.
            invalidate()
        }
    }

}
