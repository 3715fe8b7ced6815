/*
 * Lists the answer options of a multiple-answer question, each row loading the option's HTML into
 * a WebView beside a checkbox checked from the option's isSelected flag. A tap on the checkbox
 * sends the row position to the OnClickListeners callback. The adapter changes no flag itself, so
 * the shown checks follow whatever code updates the options and rebinds. setTestOptions swaps in a
 * new list in place of the old one.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;
import com.galbelia.galbelia.helper.OnClickListeners;

import java.util.ArrayList;

public class TestQuestionOptionMultiple extends RecyclerView.Adapter<TestQuestionOptionMultiple.ViewHolder> {

    private OnClickListeners onClickListeners;
    private ArrayList<TestOptions> testOptions;
    private Context context;

    public OnClickListeners getOnClickListeners() {
        return onClickListeners;
    }

    public void setOnClickListeners(OnClickListeners onClickListeners) {
        this.onClickListeners = onClickListeners;
    }

    public ArrayList<TestOptions> getTestOptions() {
        return testOptions;
    }

    /**
     * Only replaces the reference; the caller has to notify the adapter for the rows to show the
     * new list.
     */
    public void setTestOptions(ArrayList<TestOptions> testOptions) {
        this.testOptions = testOptions;
    }

    public TestQuestionOptionMultiple(ArrayList<TestOptions> testOptions, Context context, int lastSelectedPosition) {
        this.testOptions = testOptions;
        this.context = context;
    }

    public TestQuestionOptionMultiple(ArrayList<TestOptions> testOptions, Context context) {
        this.testOptions = testOptions;
        this.context = context;
    }


    @NonNull
    @Override
    public TestQuestionOptionMultiple.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_multiple_test, parent, false);

        return new TestQuestionOptionMultiple.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestQuestionOptionMultiple.ViewHolder holder, final int position) {


        // The option value is rendered as HTML markup, not as plain text.
        holder.question_test.loadDataWithBaseURL(null, testOptions.get(position).getValue(), "text/html", "UTF-8", null);
        // setChecked does not fire the click listener, so restoring the flag on bind reports
        // nothing to the callback.
        holder.option.setChecked(testOptions.get(position).isSelected());

        // The listener is replaced on each bind so a recycled holder reports the position it is
        // bound to now.
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap only toggles the checkbox on screen.
                if (onClickListeners != null) {
                    onClickListeners.onItemOptionClick(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return testOptions!=null? testOptions.size() : 0;
    }

    /**
     * Holder with the option's WebView and its checkbox, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        WebView question_test;
        CheckBox option;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            question_test = itemView.findViewById(R.id.question_test);
            option = itemView.findViewById(R.id.option);

        }
    }

}
