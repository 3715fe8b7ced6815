/*
 * Shows a test result's topic-wise report as a vertical list fed by TopicReportAdapter. The list
 * is built once in onCreateView from a result set beforehand.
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
import com.galbelia.galbelia.adapter.TopicReportAdapter;
import com.galbelia.galbelia.data.CourseTestResult;

public class TopicReportFragment extends Fragment {
    private CourseTestResult courseTestResult;
    RecyclerView topic_report_rv;
    private TopicReportAdapter topicReportAdapter;

    public CourseTestResult getCourseTestResult() {
        return courseTestResult;
    }

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_topic_report, container, false);
        // Without a result, getTopicTests throws inside this block. The exception is printed and
        // the view is returned with an empty list instead of the screen failing.
        try{
            topic_report_rv=view.findViewById(R.id.topic_report_rv);
            topic_report_rv.setLayoutManager(new LinearLayoutManager( inflater.getContext(), LinearLayoutManager.VERTICAL, false ));
            topicReportAdapter=new TopicReportAdapter(courseTestResult.getTopicTests(),inflater.getContext());
            topic_report_rv.setAdapter(topicReportAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
}
