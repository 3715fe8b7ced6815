/*
 * Draws a test result's percentile curve as a line chart and lists per-section figures below it.
 * onCreateView turns each percentile record into one chart point, styles the single data set and
 * hands it to the chart. It then fills the section list from the same result. The result must be
 * set before the view is created.
 */
package com.galbelia.galbelia.test.result.fragements;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.SectionReportGraphAdapter;
import com.galbelia.galbelia.data.CourseTestResult;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class GraphFragment extends Fragment {
    private CourseTestResult courseTestResult;
    private LineChart mChart;
    RecyclerView section_graph_rv;
    SectionReportGraphAdapter sectionReportGraphAdapter;

    public CourseTestResult getCourseTestResult() {
        return courseTestResult;
    }

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_graph, container, false);
        mChart = view.findViewById(R.id.linechart);
        ArrayList<String> xAXIS= new ArrayList<String>();

        ArrayList<Entry> yAXIS= new ArrayList<Entry>();
        // The chart data and the section list are both set up only inside this check. A result
        // without percentiles leaves the chart without data and the section list without an
        // adapter.
        if(courseTestResult != null && courseTestResult.getPercentiles()!= null ){
            for(int i=0;i<courseTestResult.getPercentiles().size();i++) {
                xAXIS.add(""+ courseTestResult.getPercentiles().get(i).getMarks());
                // Each record becomes one point, with marks on the x axis and percentile on the y
                // axis. A record with 40 marks and percentile 85.5 plots at (40, 85.5).
                yAXIS.add(new Entry((float)courseTestResult.getPercentiles().get(i).getMarks(),(float)courseTestResult.getPercentiles().get(i).getPercentile()));
            }
            LineDataSet set1 = new LineDataSet(yAXIS, "Percentile");

            set1.setFillAlpha(110);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            // The area under the line is filled at alpha 110 of 255. Per-point value labels are
            // turned off, so the text size set above does not show.
            set1.setDrawFilled(true);
            set1.setDrawValues(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            mChart.setData(data);

            // An empty description text leaves no description label on the chart.
            mChart.getDescription().setText("");
            mChart.getLegend().setForm(Legend.LegendForm.LINE);

            section_graph_rv=view.findViewById(R.id.section_graph_rv);
            section_graph_rv.setLayoutManager(new LinearLayoutManager( inflater.getContext(), LinearLayoutManager.VERTICAL, false ));
            sectionReportGraphAdapter=new SectionReportGraphAdapter(courseTestResult.getSections(),inflater.getContext());
            section_graph_rv.setAdapter(sectionReportGraphAdapter);
        }
        return view;
    }
}
