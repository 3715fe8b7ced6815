/*
 * Shows a test result's per-section report as a vertical list fed by SectionReportArrayAdapter.
 * The list is built once in onCreateView, which needs the result set beforehand.
 */
package com.galbelia.galbelia.test.result.fragements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.SectionReportArrayAdapter;
import com.galbelia.galbelia.data.CourseTestResult;

public class SectionalReportFragment extends Fragment {
    /**
     * Holds the inflater's context from the latest onCreateView.
     */
    Context context;
    RecyclerView section_report_rv;
    SectionReportArrayAdapter sectionReportArrayAdapter;

    private CourseTestResult courseTestResult;
    public CourseTestResult getCourseTestResult() {
        return courseTestResult;
    }

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sectional_report, container, false);
        context=inflater.getContext();
        // A missing result makes getSections throw inside this block. The exception is printed and
        // the view is still returned with a list that has no adapter, so the screen shows empty
        // instead of failing.
        try{
            section_report_rv=view.findViewById(R.id.section_report_rv);
            section_report_rv.setLayoutManager(new LinearLayoutManager( inflater.getContext(), LinearLayoutManager.VERTICAL, false ));
            sectionReportArrayAdapter=new SectionReportArrayAdapter(courseTestResult.getSections(),inflater.getContext());
            section_report_rv.setAdapter(sectionReportArrayAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
}
