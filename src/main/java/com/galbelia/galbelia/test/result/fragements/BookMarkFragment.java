/*
 * Lists the bookmarked sections of a test result, one row per section, through
 * SectionSolutionAdapter in a vertical list. The result must be set before the view is created,
 * since it is read only in onCreateView.
 */
package com.galbelia.galbelia.test.result.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.SectionSolutionAdapter;
import com.galbelia.galbelia.data.CourseTestResult;

public class BookMarkFragment extends Fragment {
    private CourseTestResult courseTestResult;
    RecyclerView section_solution_rv;
    SectionSolutionAdapter sectionSolutionAdapter;

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }

    public CourseTestResult getCourseTestResult() {
        return this.courseTestResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_book_mark, container, false);
        section_solution_rv=view.findViewById(R.id.section_solution_rv);
        section_solution_rv.setLayoutManager(new LinearLayoutManager( inflater.getContext(), LinearLayoutManager.VERTICAL, false ));
        // With no result, or with no bookmark sections, the list keeps its layout manager but gets
        // no adapter. It then shows no rows instead of failing.
        if(courseTestResult != null && courseTestResult.getBookmarksections() != null ) {
            sectionSolutionAdapter=new SectionSolutionAdapter(courseTestResult.getBookmarksections(),inflater.getContext());
            section_solution_rv.setAdapter(sectionSolutionAdapter);
        }
        return view;
    }
}
