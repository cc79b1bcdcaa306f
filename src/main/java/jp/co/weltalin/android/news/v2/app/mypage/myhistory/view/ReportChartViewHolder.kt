package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.graphics.Typeface
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.ChartItem
import app.context.ContextUtils
import app.databinding.BarChartBinding

@StabilityInferred(parameters = 0)
class ReportChartViewHolder(binding: BarChartBinding) : RecyclerView.ViewHolder(binding.root) {

    private val chart: BarChart = binding.chartMain
    private val chartNoData = binding.chartNoData
    private val totalReadCount = binding.totalReadArticleCount
    /**
     * Only the first bind of this holder passes 300 to f. Later rebinds pass zeros.
     */
    private var isFirstBind = true

    fun bind(report: ChartItem) {
        // Without a report the count reads "0" and the no-data view replaces the chart.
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
        // X positions are list indices, so yList [3, 5] puts bars at x 0 and 1. labelAt receives
        // these same values.
        val entries = report.yList.mapIndexed { index, y ->
            BarEntry(index.toFloat(), y)
        }
        val barEntry = f0.b_2(entries, "").apply {
            this.R(ChartItem.barColors(), ContextUtils.getAppContext())
        }
        val barData = f0.a_2(barEntry).apply {
            u(ContextUtils.getColorById(R.color.bar_chart_main_color))
            t { value, _, _, _ -> value.toInt().toString() }
            v(10f)
            s(false)
        }
        chart.apply {
            val voDpValue = 0f
            P(voDpValue, 50f, voDpValue, 60f)
            if (isFirstBind) {
                f(300, 300)
                isFirstBind = false
            } else {
                f(0, 0)
            }

            setData(barData)
            description.n("")
            legend.g(false)
            setScaleEnabled(false)
            setPinchZoom(false)

            xAxis.apply {
                H = report.xSize
                G(false)
                H(false)
                setPosition(XAxis.XAxisPosition.BOTTOM)
                i(10f)
                setTypeface(Typeface.DEFAULT_BOLD)
                h(ContextUtils.getColorById(R.color.highText))
                setValueFormatter { value, _ -> report.labelAt(value) }
            }

            axisRight.g(false)

            axisLeft.apply {
                F(0f)
                // An empty yList gives 0 as the maximum.
                val maxValue = report.yList.maxOrNull() ?: 0f
                E(maxValue)
                c0(true)
                b0(false)
                G(false)
                I(false)
                H(false)
                e0(1f)
                d0(ContextUtils.getColorById(R.color.bar_chart_sub_color))
            }

            invalidate()
        }
    }

}
