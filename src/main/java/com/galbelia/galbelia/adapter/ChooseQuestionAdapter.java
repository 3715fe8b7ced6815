/*
 * Fills a grid with one numbered cell per question, labelled by position plus one and styled by
 * ChooseQuestionArrayAdapter.showState from the question's status and marked flag. A tap on a cell
 * calls the registered listener with the cell's current adapter position, which the caller can use
 * as an index into the same question list.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestQuestion;

import java.util.ArrayList;

/**
 * Grid of a section's question numbers on the solutions screen, each drawn in the colour of the
 * question's status and mark; a tap reports the question's position.
 */
public class ChooseQuestionAdapter extends RecyclerView.Adapter<ChooseQuestionAdapter.ViewHolder> {

    private ArrayList<TestQuestion> testQuestions;
    private Context context;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChooseQuestionAdapter(ArrayList<TestQuestion> testQuestions, Context context) {
        this.testQuestions = testQuestions;
        this.context = context;
    }

    public void setOnItemClicklistener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestQuestion testQuestion = testQuestions.get(position);
        // Numbers come from the position, not the question, so the first question is labelled 1.
        holder.question_no.setText(String.valueOf(position + 1));
        // Marked wins over status: an answered, marked question gets the marked-answered look, and
        // any status other than "answered" or "unanswered" is drawn as not visited.
        ChooseQuestionArrayAdapter.showState(holder.question_no, testQuestion.getStatus(), testQuestion.isIs_marked());
    }

    @Override
    public int getItemCount() {
        return testQuestions != null ? testQuestions.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView question_no;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set, or on a cell being removed, are ignored.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
