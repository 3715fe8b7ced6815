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
import com.galbelia.galbelia.data.QuestionNumber;

import java.util.ArrayList;

/**
 * Grid of the section's question numbers in the test drawer. Each number is drawn in the colour of
 * its state (answered, unanswered, not visited, marked), the current question is framed, and a tap
 * reports the question's position.
 */
public class ChooseQuestionArrayAdapter extends RecyclerView.Adapter<ChooseQuestionArrayAdapter.ViewHolder> {

    private ArrayList<QuestionNumber> questionNumbers;
    private Context context;
    private OnItemClickListener mListener;
    /**
     * -1 frames no number until the current question is set.
     */
    private int last_choosen_question = -1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChooseQuestionArrayAdapter(ArrayList<QuestionNumber> questionNumbers, Context context) {
        this.questionNumbers = questionNumbers;
        this.context = context;
    }

    public void setOnItemClicklistener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Does not notify the adapter. The frame moves only when the caller refreshes the old and new
     * rows.
     */
    public void setLast_choosen_question(int last_choosen_question) {
        this.last_choosen_question = last_choosen_question;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuestionNumber questionNumber = questionNumbers.get(position);
        holder.question_no.setText(questionNumber.getId());
        showState(holder.question_no, questionNumber.getAnswered_type(), questionNumber.isIs_marked());
        // Set on every bind, both ways, so a recycled row never keeps an earlier frame.
        holder.itemView.setBackgroundColor(position == last_choosen_question
                ? ContextCompat.getColor(context, R.color.question_current) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return questionNumbers != null ? questionNumbers.size() : 0;
    }

    /**
     * Gives a question number the background and text colour of its state. Marked wins over the
     * answered type; any type other than "answered" and "unanswered" counts as not visited.
     */
    static void showState(TextView question_no, String answered_type, boolean marked) {
        // Examples: marked and "answered" gives marked_answered; marked and "unanswered" gives
        // marked. A null type is not visited, since equals is called on the literal.
        int background;
        if (marked) {
            background = "answered".equals(answered_type) ? R.drawable.question_marked_answered : R.drawable.question_marked;
        } else if ("answered".equals(answered_type)) {
            background = R.drawable.question_answered;
        } else if ("unanswered".equals(answered_type)) {
            background = R.drawable.question_unanswered;
        } else {
            background = R.drawable.question_not_visited;
        }
        question_no.setBackgroundResource(background);
        // Only the not-visited background gets dark text; every other state, marked ones included,
        // gets light text.
        question_no.setTextColor(ContextCompat.getColor(question_no.getContext(),
                background == R.drawable.question_not_visited ? R.color.question_text_dark : R.color.question_text_light));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView question_no;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps on a row that is being removed or not yet laid out.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
