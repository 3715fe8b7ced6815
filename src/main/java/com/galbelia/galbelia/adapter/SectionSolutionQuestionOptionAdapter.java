/*
 * Renders each TestOptions of a question as a numbered row, with its id in a TextView and its
 * value as HTML in a WebView. Besides the list, the adapter holds a selected position and a
 * disabled flag. Both are set through the constructor or setters and read back through getters,
 * and the bind does not consult either of them. The listener set through
 * setOnItemOptionClicklistener is stored in mListener.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;

import java.util.ArrayList;

public class SectionSolutionQuestionOptionAdapter extends RecyclerView.Adapter<SectionSolutionQuestionOptionAdapter.ViewHolder> {
    private ArrayList<TestOptions> testOptions;
    private Context context;
    /**
     * Taken from the constructor and replaced only through setPosition.
     */
    private int lastSelectedPosition;
    /**
     * Starts false in the constructor and changes only through setDisabled.
     */
    private boolean isDisabled;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemOptionClick(int position,int option);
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

    public SectionSolutionQuestionOptionAdapter(ArrayList<TestOptions> testOptions, Context context, int lastSelectedPosition) {
        this.testOptions = testOptions;
        this.context = context;
        this.lastSelectedPosition = lastSelectedPosition;
        isDisabled = false;
    }

    public int getPosition(){
        return lastSelectedPosition;
    }
    public void setPosition(int position){
        lastSelectedPosition = position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_report_question_option, whose layout holds the question_option WebView and
        // the question_no TextView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_question_option,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // loadDataWithBaseURL treats the value as a full HTML page, so each option is rendered in its own
        // WebView.
        holder.question_option.loadDataWithBaseURL(null, testOptions.get(position).getValue(), "text/html", "UTF-8", null);
        // The numeric id is joined with "" to pass a String, because setText(int) would look the
        // number up as a string resource id.
        holder.question_no.setText(testOptions.get(position).getId()+"");

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return testOptions != null ? testOptions.size():0;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        WebView question_option;
        TextView question_no;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_option = itemView.findViewById(R.id.question_option);
            question_no = itemView.findViewById(R.id.question_no);

        }

    }
}
