/*
 * Lists the answer options of a single-choice question, each row a MathView showing the option's
 * HTML with MathJax beside a radio button checked from the option's isSelected flag.
 * lastSelectedPosition holds the chosen index, -1 for none; a tap on the radio button or on the
 * row stores the tapped index there and hands the new and previous indices to the listener, but
 * only when a listener is set. The adapter never changes any isSelected flag itself, so which
 * button looks checked depends on whatever code updates those flags and rebinds.
 * getTestOptionAnswer turns the stored index into the chosen option's id as a string.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

public class TestQuestionOption extends RecyclerView.Adapter<TestQuestionOption.ViewHolder> {

    private ArrayList<TestOptions> testOptions;
    private Context context;
    private OnItemClickListener mListener;
    /**
     * Index into testOptions of the chosen option; -1, as passed to the constructor for no choice,
     * makes getTestOptionAnswer return an empty string.
     */
    private int lastSelectedPosition;
    private final String TAG = "TestOption";
    /**
     * Read only when a ViewHolder is constructed, so changing it later leaves holders that already
     * exist as they were.
     */
    private boolean isDisabled;

    public interface OnItemClickListener {
        void onItemOptionClick(int position,int oldPosition);
    }

    public void setOnItemOptionClicklistener(OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public int getPosition() {
        return lastSelectedPosition;
    }

    /**
     * Only stores the index; rows are not rebound, so the radio buttons still follow each option's
     * isSelected flag.
     */
    public void setPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public String getTestOptionAnswer() {
        // Any index above -1 is used as a list index: with 2 stored, the id of the third option is
        // returned as text, and an index past the end throws.
        if(lastSelectedPosition > -1){
            return String.valueOf(testOptions.get(lastSelectedPosition).getId());
        }else {
            return "";
        }
    }

    public TestQuestionOption(ArrayList<TestOptions> testOptions, Context context, int lastSelectedPosition) {
        this.testOptions = testOptions;
        this.context = context;
        this.lastSelectedPosition = lastSelectedPosition;
        isDisabled = false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_single_test, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Sets MathJax to break long lines automatically in its CommonHTML, HTML-CSS and SVG
        // output; this is done on each bind before the text is set.
        holder.question_test.config("MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});");

        // The style prefix is put before the shown text only; the stored option value is left as
        // it is, so a rebind shows one copy.
        holder.question_test.setText("<style>" + ".mord,.mbin { display:none; }</style>"+testOptions.get(position).getValue());
        // The check comes from the option's own flag, not from lastSelectedPosition.
        holder.option.setChecked(testOptions.get(position).isSelected());

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return testOptions!=null? testOptions.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        MathView question_test;
        RadioButton option;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            question_test = itemView.findViewById(R.id.question_test);
            option = itemView.findViewById(R.id.option);


            // Only the radio button is disabled; the row click listener below is attached in
            // either case.
            if(isDisabled){
                option.setEnabled(false);
            }else {
                option.setEnabled(true);
            }

            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The old index is saved before it is overwritten so the listener gets
                        // both: picking row 1 after row 3 reports (1, 3), and a first pick reports
                        // -1 as the old index.
                        int oldSelectedPosition = lastSelectedPosition;
                        lastSelectedPosition = getAdapterPosition();
                        mListener.onItemOptionClick(getAdapterPosition(), oldSelectedPosition);
                    }
                }
            });

            // A tap on the row body does the same as a tap on the radio button.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int oldSelectedPosition = lastSelectedPosition;
                        lastSelectedPosition = getAdapterPosition();
                        mListener.onItemOptionClick(getAdapterPosition(), oldSelectedPosition);
                    }
                }
            });


        }
    }

}
