/*
 * Builds one chart row per test section. A bar chart compares the section's score with its average
 * marks and its maximum score, and a line chart plots the section's percentile table.
 * onBindViewHolder reads the section at the given position from the caller's list and sets the two
 * title texts. It then builds new chart data sets on each bind and gives them to the holder's
 * charts, replacing what a recycled row showed before.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestSection;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class SectionReportGraphAdapter extends RecyclerView.Adapter<SectionReportGraphAdapter.ViewHolder> {

    private ArrayList<TestSection> testSections;
    private Context context;

    public SectionReportGraphAdapter(ArrayList<TestSection> testSections, Context context) {
        this.testSections = testSections;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_graph, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.section_name.setText(testSections.get(position).getName());
        holder.section_graph_name.setText(testSections.get(position).getName() + " Percentile Table");

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // Bars sit at x positions 1, 2 and 3 for the section score, the average marks and the
        // maximum score.
        barEntries.add(new BarEntry(1, (float) testSections.get(position).getScore()));
        barEntries.add(new BarEntry(2, (float) testSections.get(position).getAverage_marks()));
        barEntries.add(new BarEntry(3, testSections.get(position).getMax_score()));
        BarDataSet barDataSet = new BarDataSet(barEntries, "Marks");

        final ArrayList<String> xAxisLabel = new ArrayList<>();
        // Labels are looked up by x position. Index 0 holds an empty label so that "Test",
        // "Average" and "Max" line up with the bars at 1, 2 and 3.
        xAxisLabel.add("");
        xAxisLabel.add("Test");
        xAxisLabel.add("Average");
        xAxisLabel.add("Max");
        // The three colours go to the bars in entry order: golden for the score, the accent colour
        // for the average and red for the maximum.
        barDataSet.setColors(ContextCompat.getColor(context, R.color.golden), ContextCompat.getColor(context, R.color.colorAccent), ContextCompat.getColor(context, R.color.red));

        BarData barData = new BarData(barDataSet);
        holder.barChart.setData(barData);
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The axis value is cast to int to pick a label, so an axis point at 2.0 shows
                // "Average".
                return xAxisLabel.get((int) value);
            }
        };

        holder.barChart.getXAxis().setValueFormatter(valueFormatter);

        ArrayList<String> marks = new ArrayList<>();
        ArrayList<Entry> percentiles = new ArrayList<>();
        // Each percentile table entry becomes a point with the percentile on the x axis and the
        // marks on the y axis: 80 marks at percentile 95 plots at (95, 80).
        for (int i = 0; i < testSections.get(position).getPercentiles().size(); i++) {
            marks.add(testSections.get(position).getPercentiles().get(i).getMarks() + "");
            percentiles.add(new Entry((float) testSections.get(position).getPercentiles().get(i).getPercentile(), (float) testSections.get(position).getPercentiles().get(i).getMarks()));
        }


        LineDataSet lineDataSet = new LineDataSet(percentiles, "Percentile");
        // Filling is turned on below, and the area under the line is drawn at alpha 110 of 255, so
        // it is partly see-through.
        lineDataSet.setFillAlpha(110);
        lineDataSet.setColor(Color.BLACK);
        lineDataSet.setCircleColor(Color.BLACK);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawValues(false);


        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(lineDataSet);

        LineData lineData = new LineData(iLineDataSets);
        holder.mChart.setData(lineData);
        // An empty description text keeps the chart from drawing a description label.
        holder.mChart.getDescription().setText("");
        holder.mChart.getLegend().setForm(Legend.LegendForm.LINE);


    }

    @Override
    public int getItemCount() {
        return testSections != null ? testSections.size() : 0;
    }

    /**
     * Holds the two title texts and both charts, found once in the inflated item_section_graph
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        BarChart barChart;
        private LineChart mChart;
        TextView section_name, section_graph_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            section_name = itemView.findViewById(R.id.section_name);
            section_graph_name = itemView.findViewById(R.id.section_graph_name);
            barChart = itemView.findViewById(R.id.section_graph);
            mChart = itemView.findViewById(R.id.linechart);
        }
    }

}
