/*
 * Shows the questions of a test paper for reading only, one row per question in one of three
 * layouts picked by its type string: "mcq_single" is type 1, "mcq_multiple" type 2, and any other
 * string type 0, a text-answer row. Question titles and passages are HTML loaded into WebViews,
 * and each row is numbered from its position plus one. Single-answer rows nest a
 * TestQuestionOption adapter set to disabled, while multiple-answer rows fill a fixed set of four
 * checkboxes; neither kind collects answers.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;
import com.galbelia.galbelia.data.TestQuestion;

import java.util.ArrayList;

public class TestQuestionArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by index in getItemViewType and onBindViewHolder; a null list shows no rows.
     */
    ArrayList<TestQuestion> testQuestions;
    Context context;

    public TestQuestionArrayAdapter(ArrayList<TestQuestion> testQuestions, Context context) {
        this.testQuestions = testQuestions;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // getType() is compared with equals, so a question with a null type throws here.
        if (testQuestions.get(position).getType().equals("mcq_single")){
            return 1;
        }else if(testQuestions.get(position).getType().equals("mcq_multiple")){
            return 2;
        }else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // These numbers must match getItemViewType: 1 single answer, 2 multiple answers, anything
        // else text.
        if (viewType == 1) {
            // Inflate layout for multiple-choice question with single answer
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_question_with_single_answer, parent, false);
            return new ViewHolderSingleQuestion(view);
        }else if (viewType == 2) {
            // Inflate layout for multiple-choice question with multiple answers
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_question_with_multiple_answer, parent, false);
            return new ViewHolderMultipleQuestion(view);
        } else {
            // Inflate layout for text-based question
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_question_with_text_answer, parent, false);
            return new ViewHolderTextAnswer(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switching on the holder's own view type, rather than recomputing it from the question,
        // keeps each cast in line with the layout the holder was built with.
        switch(holder.getItemViewType()) {
            case 0: {
                ViewHolderTextAnswer viewHolder = (ViewHolderTextAnswer) holder;
                // Numbering starts at one: position 0 shows "Question .1" and position 4 shows
                // "Question .5".
                viewHolder.question_no.setText("Question ." + (position + 1) );
                // loadDataWithBaseURL with a "text/html" MIME type renders the passage and title as HTML
                // markup, not as plain text.
                viewHolder.paragragh.loadDataWithBaseURL(null, testQuestions.get(position).getPassage(), "text/html", "UTF-8", null);
                viewHolder.question_text.loadDataWithBaseURL(null, testQuestions.get(position).getTitle(), "text/html", "UTF-8", null);

                break;
            }
            case 1: {

                ViewHolderSingleQuestion viewHolder = (ViewHolderSingleQuestion) holder;
                viewHolder.question_no.setText("Question ." + (position + 1) );

                // The title is always loaded. An empty passage hides the card; otherwise the
                // passage is loaded into it.
                viewHolder.question_text.loadDataWithBaseURL(null, testQuestions.get(position).getTitle(), "text/html", "UTF-8", null);
                // getPassage() is called without a null check, so a null passage throws here; only
                // an empty string hides the card.
                if (testQuestions.get(position).getPassage().isEmpty()) {
                    viewHolder.passage_card.setVisibility(View.GONE);
                }else {
                    // Visibility is set back to visible because a recycled holder may have hidden
                    // the card for an earlier question.
                    viewHolder.passage_card.setVisibility(View.VISIBLE);
                    viewHolder.paragragh.loadDataWithBaseURL(null, testQuestions.get(position).getPassage(), "text/html", "UTF-8", null);
                }

                 // A new option adapter is built on every bind with no selection (-1). Selection
                 // shown on screen comes from each option's isSelected flag. The paper is read-only,
                 // so its options are disabled: a tap can not show a choice that is never saved.
                 TestQuestionOption testQuestionOptions = new TestQuestionOption(testQuestions.get(position).getTestOptions(),context,-1);
                 // TestQuestionOption reads this flag only when it builds each option holder, so
                 // it has to be set before setAdapter lets the nested list create its holders.
                 testQuestionOptions.setDisabled(true);
                // A fresh layout manager and adapter are attached on each bind, replacing those of
                // the question the holder showed before.
                viewHolder.option_rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                viewHolder.option_rv.setAdapter(testQuestionOptions);
                break;
            }
            case 2:
            {
                ViewHolderMultipleQuestion viewHolder = (ViewHolderMultipleQuestion) holder;
                viewHolder.question_no.setText("Question ." + (position + 1) );
                viewHolder.paragragh.loadDataWithBaseURL(null, testQuestions.get(position).getPassage(), "text/html", "UTF-8", null);
                viewHolder.question_text.loadDataWithBaseURL(null, testQuestions.get(position).getTitle(), "text/html", "UTF-8", null);
                // The row has four boxes: each shows the option at its place, and boxes past the
                // last option are hidden. Options after the fourth are not shown. The boxes are
                // disabled, as the paper is read-only.
                CheckBox[] options = {viewHolder.option_1, viewHolder.option_2, viewHolder.option_3, viewHolder.option_4};
                int count = testQuestions.get(position).getTestOptions().size();
                for (int i = 0; i < options.length; i++) {
                    // Enabled state and visibility are reset for every box on every bind, since a
                    // recycled holder keeps what it showed for its last question.
                    options[i].setEnabled(false);
                    options[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
                    // Box i shows option i: with three options, boxes 1 to 3 show options 0 to 2
                    // and option_4 is hidden.
                    if (i < count) { options[i].setText(testQuestions.get(position).getTestOptions().get(i).getValue()); }
                }
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return testQuestions!=null? testQuestions.size() : 0;
    }

    /**
     * Holder for text-answer questions: a number label and WebViews for the passage and the
     * question.
     */
    public class ViewHolderTextAnswer extends RecyclerView.ViewHolder{

        TextView question_no;
        WebView paragragh;
        WebView question_text;

        public ViewHolderTextAnswer(@NonNull View itemView) {

            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            paragragh = itemView.findViewById(R.id.paragragh);
            question_text = itemView.findViewById(R.id.question_text);

        }
    }


    /**
     * Holder for multiple-answer questions, with exactly four option boxes.
     */
    public class ViewHolderMultipleQuestion extends RecyclerView.ViewHolder{

        TextView question_no;
        WebView paragragh;
        WebView question_text;
        CheckBox option_1,option_2,option_3,option_4;

        public ViewHolderMultipleQuestion(@NonNull View itemView) {

            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            paragragh = itemView.findViewById(R.id.paragragh);
            question_text = itemView.findViewById(R.id.question_text);
            option_1 = itemView.findViewById(R.id.option_1);
            option_2 = itemView.findViewById(R.id.option_2);
            option_3 = itemView.findViewById(R.id.option_3);
            option_4 = itemView.findViewById(R.id.option_4);

        }
    }

    /**
     * Holder for single-answer questions; passage_card is the view hidden when the passage is
     * empty, and option_rv hosts the nested option list.
     */
    public class ViewHolderSingleQuestion extends RecyclerView.ViewHolder{

        TextView question_no;
        WebView paragragh;
        WebView question_text;
        RecyclerView option_rv;
        CardView passage_card;

        public ViewHolderSingleQuestion(@NonNull View itemView) {

            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            paragragh = itemView.findViewById(R.id.paragragh);
            question_text = itemView.findViewById(R.id.question_text);
            option_rv = itemView.findViewById(R.id.option_rv);
            passage_card = itemView.findViewById(R.id.passage_card);

        }
    }


}
