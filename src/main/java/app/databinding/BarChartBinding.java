/*
 * Binds the bar chart layout: inflate builds it, and bind finds the chart, its icon and its label
 * by id and wraps them with the ConstraintLayout root. A missing view stops bind with a
 * NullPointerException that names its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;

import jp.co.weltalin.android.news.R;

public final class BarChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart chart;

  @NonNull
  public final ImageView chartIcon;

  @NonNull
  public final TextView chartLabel;

  private BarChartBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart chart,
      @NonNull ImageView chartIcon, @NonNull TextView chartLabel) {
    this.rootView = rootView;
    this.chart = chart;
    this.chartIcon = chartIcon;
    this.chartLabel = chartLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout parameters; attaching happens below when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bar_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarChartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checked in the order chart, icon, label; the first one absent is the id named in the
    // exception.
    missingId: {
      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chart_icon;
      ImageView chartIcon = ViewBindings.findChildViewById(rootView, id);
      if (chartIcon == null) {
        break missingId;
      }

      id = R.id.chart_label;
      TextView chartLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartLabel == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the root to be a
      // ConstraintLayout.
      return new BarChartBinding((ConstraintLayout) rootView, chart, chartIcon, chartLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
