/*
 * Fills the overall summary of a test result: score, percentile, question counts and time taken.
 * It also shows an optional cut-off verdict and a pie chart that splits the questions into
 * correct, incorrect and unattempted. All of this happens once in onCreateView, which needs the
 * result set beforehand. With no result, the inflated layout is returned unfilled.
 */
package com.galbelia.galbelia.test.result.fragements;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.CourseTestResult;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class OverallReportFragment extends Fragment {
    private CourseTestResult courseTestResult;
    TextView marks,percentile,total_question,attempted,correct,total_time_taken,over_all_cutoff;
    PieChart pie_chart;
    LinearLayout cutoff_ll;

    public CourseTestResult getCourseTestResult() {
        return courseTestResult;
    }

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_overall_report, container, false);
        marks=view.findViewById(R.id.marks);
        percentile=view.findViewById(R.id.percentile);
        total_question=view.findViewById(R.id.total_question);
        attempted=view.findViewById(R.id.attempted);
        correct=view.findViewById(R.id.correct);
        total_time_taken=view.findViewById(R.id.total_time_taken);
        pie_chart=view.findViewById(R.id.pie_chart);
        cutoff_ll=view.findViewById(R.id.cutoff_ll);
        over_all_cutoff=view.findViewById(R.id.over_all_cutoff);
        if(courseTestResult != null){
            marks.setText(courseTestResult.getScore()+" / "+courseTestResult.getMax_score());
            percentile.setText(courseTestResult.getPercentile()+" ");
            total_question.setText(courseTestResult.getTotal_questions()+"");
            // Attempted is derived as total minus unattempted, so 50 questions with 10 unattempted
            // shows 40.
            attempted.setText(courseTestResult.getTotal_questions()-courseTestResult.getTotal_unattempted()+"");
            correct.setText(courseTestResult.getTotal_correct()+"");
            total_time_taken.setText(getTimeFromSeconds(courseTestResult.getTime_elapsed()));

            // Percent mode makes the chart label each slice as a share of the sum of all slice
            // values.
            pie_chart.setUsePercentValues(true);
            pie_chart.getDescription().setEnabled(false);
            pie_chart.setExtraOffsets(5, 10, 5, 5);
            pie_chart.setDragDecelerationFrictionCoef(0.95f);
            pie_chart.setDrawHoleEnabled(true);
            pie_chart.setHoleColor(Color.WHITE);
            pie_chart.setTransparentCircleRadius(61f);
            List<PieEntry> entries=new ArrayList<>();

            // The cut-off row is made visible only when the test has a cut-off. Otherwise its
            // visibility stays as the layout sets it.
            if(courseTestResult.isHas_cut_off()){
                cutoff_ll.setVisibility(View.VISIBLE);
                if(courseTestResult.isCut_off_cleared()){
                    over_all_cutoff.setText("Clear ( "+courseTestResult.getCut_off_exam()+" Marks)");
                }else{
                    over_all_cutoff.setText("Not Clear ( "+courseTestResult.getCut_off_exam()+" Marks)");
                }
            }
            // The shares are percentages of all questions and add up to 100, because correct,
            // incorrect and unattempted together make up the total. With 50 questions, 30 correct
            // and 10 unattempted, correct is 60, incorrect is (40 - 30) * 100 / 50 = 20, and
            // unattempted is 20. These are float divisions, so a zero question count yields NaN
            // rather than an exception.
            float correctmarks=(courseTestResult.getTotal_correct() * 100f / courseTestResult.getTotal_questions());
            float incorrect=( (courseTestResult.getTotal_questions() - courseTestResult.getTotal_unattempted()) - courseTestResult.getTotal_correct()) * 100f /courseTestResult.getTotal_questions();
            float unattempted=(courseTestResult.getTotal_unattempted() * 100f / courseTestResult.getTotal_questions());
            entries.add(new PieEntry(correctmarks,"Correct"));
            entries.add(new PieEntry(incorrect,"Incorrect"));
            entries.add(new PieEntry(unattempted,"Unattempted"));

            PieDataSet pieDataSet=new PieDataSet(entries,"Question Summary");
            pieDataSet.setValueTextSize(15f);
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setSliceSpace(3f);
            pieDataSet.setSelectionShift(5f);
            pieDataSet.setValueLineColor(Color.WHITE);
            PieData data=new PieData(pieDataSet);
            pie_chart.setData(data);
            // Colors are applied to the slices in entry order, so this list must stay in the same
            // order as the entries added above.
            ArrayList<Integer> colors = new ArrayList<Integer>();

            // Slice colors: correct, incorrect, unattempted
            colors.add(Color.parseColor("#2D911E"));
            colors.add(Color.parseColor("#b52828"));
            colors.add(Color.parseColor("#0091EA"));

            pieDataSet.setColors(colors);
        }
        return view;
    }
    /**
     * Splits a count of seconds, so 3725 gives "1 Hrs 02 Mins 05 Secs"; hours wrap at 24.
     */
    private String getTimeFromSeconds(long seconds){
        long sec = seconds % 60;
        long min = ((seconds / 60) % 60);
        // The modulo drops whole days, so 90000 seconds shows as "1 Hrs 00 Mins 00 Secs".
        long h = ((seconds / 3600) % 24);
        return String.format("%d Hrs %02d Mins %02d Secs", h, min, sec);
    }
}
