/*
 * Shows a test's solutions one section at a time. A spinner switches sections, and a five-column
 * grid of question buttons jumps within the current one. changeQuestion builds both the solution
 * list and the grid from the same section's questions, so a grid position is also a row index in
 * the solution list. The spinner, the grid and the two panel buttons all report back to this
 * fragment through the listener interfaces it implements. The result must be set before the view
 * is created.
 */
package com.galbelia.galbelia.test.result.fragements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.ChooseQuestionAdapter;
import com.galbelia.galbelia.adapter.SectionSolutionQuestionAdapter;
import com.galbelia.galbelia.data.CourseTestResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SolutionTestFragment extends Fragment implements ChooseQuestionAdapter.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnClickListener {
    private static final String TAG = "SolutionTestFragement";
    private CourseTestResult courseTestResult;
    private Context context;
    RecyclerView section_solution_rv, section_selectiion_rv;
    Spinner section_sp;
    LinearLayout section;
    SectionSolutionQuestionAdapter sectionSolutionAdapter;
    ChooseQuestionAdapter chooseQuestionAdapter;
    ArrayList<String> section_names;
    FloatingActionButton open_nav;
    ImageView close;

    public CourseTestResult getCourseTestResult() {
        return courseTestResult;
    }

    public void setCourseTestResult(CourseTestResult courseTestResult) {
        this.courseTestResult = courseTestResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solution_test,container, false);
        // The context is stored before changeQuestion runs, because that method builds its layout
        // managers and adapters from this field.
        context=inflater.getContext();
        section_solution_rv = view.findViewById(R.id.section_solution_rv);
        section_selectiion_rv = view.findViewById(R.id.section_selectiion_rv);
        section_sp = view.findViewById(R.id.section_sp);
        open_nav = view.findViewById(R.id.open_nav);
        section = view.findViewById(R.id.section);
        close = view.findViewById(R.id.close);

        try{
            // All wiring waits for at least one section. With none, the spinner stays empty and
            // the panel buttons get no handler.
            if(courseTestResult != null && courseTestResult.getSections() != null && courseTestResult.getSections().size()>0){

                changeQuestion(0);
                section_names = new ArrayList<>();
                // Names are added in section order, so the position the spinner reports later is
                // the same index changeQuestion uses.
                for (int i =0; i < courseTestResult.getSections().size();i++) {
                    section_names.add(courseTestResult.getSections().get(i).getName());
                }
                ArrayAdapter<String> ad
                        = new ArrayAdapter<String>(
                        inflater.getContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        section_names);

                section_sp.setAdapter(ad);
                section_sp.setOnItemSelectedListener(this);
                // The floating button and the close icon share one handler: the button shows the
                // panel and the close icon hides it.
                open_nav.setOnClickListener(this);
                close.setOnClickListener(this);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Rebuilds both lists for the section at position, which must be a valid section index. Fresh
     * adapters replace the old ones, so the grid's click listener is registered again on each
     * call.
     */
    private void changeQuestion(int position){
        section_solution_rv.setLayoutManager(new LinearLayoutManager( context, LinearLayoutManager.VERTICAL, false ));
        sectionSolutionAdapter=new SectionSolutionQuestionAdapter(courseTestResult.getSections().get(position).getTestQuestions(),context);
        section_solution_rv.setAdapter(sectionSolutionAdapter);
        section_selectiion_rv.setLayoutManager(new GridLayoutManager(context, 5));
        chooseQuestionAdapter=new ChooseQuestionAdapter(courseTestResult.getSections().get(position).getTestQuestions(),context);
        section_selectiion_rv.setAdapter(chooseQuestionAdapter);
        chooseQuestionAdapter.setOnItemClicklistener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Picking a question scrolls the solutions to it and hides the chooser panel.
        section_solution_rv.scrollToPosition(position);
        section.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Switching section rebuilds both lists and also closes the chooser panel.
        changeQuestion(position);
        section.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // The open button makes the chooser panel visible and the close icon hides it.
        section.setVisibility(v == close ? View.GONE : View.VISIBLE);
    }
}
