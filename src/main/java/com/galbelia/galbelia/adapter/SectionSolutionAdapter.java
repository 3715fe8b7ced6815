/*
 * Shows each test section as a titled block that holds its own nested list of questions. For each
 * bound row it builds a new SectionSolutionQuestionAdapter over that section's question list, with
 * a vertical LinearLayoutManager, and attaches it to the row's inner RecyclerView. The outer list
 * comes from the caller and is read by position.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestSection;

import java.util.ArrayList;

public class SectionSolutionAdapter extends RecyclerView.Adapter<SectionSolutionAdapter.ViewHolder> {

    private ArrayList<TestSection> testSections;
    private Context context;

    public SectionSolutionAdapter(ArrayList<TestSection> testSections, Context context) {
        this.testSections = testSections;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_solution_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The title gets a "Section Name : " prefix, so a section named Reasoning shows "Section
        // Name : Reasoning".
        holder.section_name.setText("Section Name : " + testSections.get(position).getName());

        // With a null or empty question list the adapter is removed, so a recycled holder does
        // not keep the question list of the section it showed before.
        if (testSections.get(position).getTestQuestions() != null && testSections.get(position).getTestQuestions().size() > 0) {
            // A new inner adapter and layout manager are made on each bind, so the nested list
            // matches the section now at this position rather than one the recycled row showed
            // earlier.
            SectionSolutionQuestionAdapter sectionSolutionQuestionAdapter = new SectionSolutionQuestionAdapter(testSections.get(position).getTestQuestions(), context);
            holder.section_questions_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.section_questions_rv.setAdapter(sectionSolutionQuestionAdapter);
        } else {
            holder.section_questions_rv.setAdapter(null);
        }


    }


    @Override
    public int getItemCount() {
        // A null outer list gives zero sections.
        return testSections != null ? testSections.size() : 0;
    }

    /**
     * Keeps the title and the inner question list found in the inflated
     * item_section_solution_parent row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView section_name;
        RecyclerView section_questions_rv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            section_name = itemView.findViewById(R.id.section_name);
            section_questions_rv = itemView.findViewById(R.id.section_questions_rv);
        }
    }

}
