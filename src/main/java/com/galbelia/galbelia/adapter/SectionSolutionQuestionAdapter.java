/*
 * Builds one solution-review row per TestQuestion, showing an optional collapsible passage, a
 * MathView with the title and options assembled as HTML, the answer status and correct answer,
 * metadata, and a collapsible solution. onBindViewHolder reads everything by position from the
 * shared testQuestions list. The bookmark button flips the question's is_marked flag, calls
 * setMarked to POST the new value, and rebinds the row with notifyItemChanged. If that request
 * fails, the error listener writes the old flag back and rebinds again, so the row is always
 * redrawn from the list. getCharForNumber and getTimeFromSeconds format option letters and elapsed
 * time for the bind.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;
import com.galbelia.galbelia.data.TestQuestion;
import com.galbelia.galbelia.utilities.TestUtils;

import io.github.kexanie.library.MathView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SectionSolutionQuestionAdapter extends RecyclerView.Adapter<SectionSolutionQuestionAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so bookmark toggles change the caller's TestQuestion
     * objects.
     */
    private ArrayList<TestQuestion> testQuestions;
    /**
     * Used for drawable lookups in setMarkedButton and to get the request queue in setMarked.
     */
    private Context context;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position , int bookmark);
    }

    public void setOnItemClicklistener(OnItemClickListener listener) {
        mListener = listener;
    }

    public SectionSolutionQuestionAdapter(ArrayList<TestQuestion> testQuestions, Context context) {
        this.testQuestions = testQuestions;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_solution_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // The try covers only the passage block, so an exception there, such as isEmpty on a null
        // passage, is printed and the rest of the row still binds.
        try{
            // With a passage, the toggle button is shown and the passage starts hidden; each tap
            // flips the WebView between VISIBLE and GONE.
            if (!testQuestions.get(position).getPassage().isEmpty()){
                viewHolder.view_passage.setVisibility(View.VISIBLE);
                viewHolder.question_passage.setVisibility(View.GONE);
                viewHolder.view_passage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.question_passage.getVisibility() == View.VISIBLE){
                            viewHolder.question_passage.setVisibility(View.GONE);
                        }else{
                            viewHolder.question_passage.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The passage string is loaded as a full HTML page with no base URL.
                viewHolder.question_passage.loadDataWithBaseURL(null, testQuestions.get(position).getPassage(), "text/html", "UTF-8", null);
            }else{
                viewHolder.view_passage.setVisibility(View.GONE);
                viewHolder.question_passage.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }



        // Making p inline-block with no margin keeps paragraph-wrapped option text on the same
        // line as its "id.) " prefix.
        String question_desc = "<html><head>" +
                "<style>p{display:inline-block;margin:0px;padding:0px}</style>" +
                "</head><body>"+testQuestions.get(position).getTitle()+"<br/><br/>";

        // Only mcq_single and chooseorder list options; any other type shows just the title and
        // two breaks.
        if( testQuestions.get(position).getType().equals("mcq_single") ){
            for(int k=0;k<testQuestions.get(position).getTestOptions().size();k++){
                // mcq_single labels each option with its numeric id, so id 2 with value x gives
                // "2.) x".
                question_desc = question_desc + testQuestions.get(position).getTestOptions().get(k).getId()+".) "+testQuestions.get(position).getTestOptions().get(k).getValue()+"<br/>";
            }
        }else if( testQuestions.get(position).getType().equals("chooseorder") ){
            for(int k=0;k<testQuestions.get(position).getTestOptions().size();k++){
                // chooseorder turns the 1-based id into a letter through getCharForNumber(id - 1):
                // id 1 gives "A.) " and id 3 gives "C.) ".
                question_desc = question_desc + "&nbsp" + getCharForNumber(testQuestions.get(position).getTestOptions().get(k).getId()-1)+".) "+testQuestions.get(position).getTestOptions().get(k).getValue()+"<br/>";
            }
        }

        TestUtils.setMathViewConfig(viewHolder.question_title, question_desc);
        // Numbering is 1-based from the adapter position: position 0 shows "Q. 1".
        viewHolder.question_no.setText(String.format("Q. %d", position + 1));

        // Hidden first, so a recycled row shows the given answer only when the branch below finds
        // an incorrect answer.
        viewHolder.given_answer.setVisibility(View.GONE);

        // Statuses are compared as exact strings; "unanswered" and any unknown status both render
        // orange "Unanswered" with no icon.
        if (testQuestions.get(position).getStatus().equals("unanswered")) {
            setStatus(viewHolder.status, "Unanswered", "#FFA500", 0, 0);

        } else if (testQuestions.get(position).getStatus().equals("answered")) {

            // Only answered questions are split on isIs_correct, and only the incorrect case
            // reveals what the user gave.
            if (testQuestions.get(position).isIs_correct()) {
                setStatus(viewHolder.status, "Correct", "#50c878", R.drawable.ic_checked_symbol, 10);
            } else {
                viewHolder.given_answer.setVisibility(View.VISIBLE);
                viewHolder.given_answer.setText("Given Answer : "+testQuestions.get(position).getAnswer());
                setStatus(viewHolder.status, "Incorrect", "#B61323", R.drawable.ic_clear_red_24dp, 10);
            }

        } else {
            viewHolder.given_answer.setVisibility(View.GONE);
            setStatus(viewHolder.status, "Unanswered", "#FFA500", 0, 0);
        }

        // With no correct answer the text is cleared, so a recycled row does not show the
        // previous question's answer.
        if( testQuestions.get(position).getCorrect_answer()!=null ){
            viewHolder.answer.setText("Answer : "+testQuestions.get(position).getCorrect_answer());
        }else{
            viewHolder.answer.setText("");
        }
        viewHolder.type.setText(testQuestions.get(position).getQuestion_type_label());
        viewHolder.time_elapse.setText(getTimeFromSeconds(testQuestions.get(position).getTime_elapsed()));
        viewHolder.category.setText(testQuestions.get(position).getTopic_category()+" > "+testQuestions.get(position).getTopic_sub_category());
        // Positive 4 and negative 1 give "+4 / -1".
        viewHolder.marks.setText("+"+testQuestions.get(position).getPositive_marks()+" / -" + testQuestions.get(position).getNegative_marks());
        TestUtils.setMathViewConfig(viewHolder.question_solution,testQuestions.get(position).getSolution());
        // The solution starts collapsed on bind, as the passage does.
        viewHolder.question_solution.setVisibility(View.GONE);

        // The button text, border and star icon are chosen from the flag as it stands at bind
        // time.
        if( testQuestions.get(position).isIs_marked() ) {
            setMarkedButton(viewHolder.marked,"Remove Bookmark",R.drawable.border_curved_scheduled,R.drawable.ic_star_full_18dp);
        }else{
            setMarkedButton(viewHolder.marked,"Bookmark",R.drawable.border_curved_in_progress,R.drawable.ic_star_border_white_18dp);
        }
        // The listener reads the flag at click time and uses the position captured by this bind.
        viewHolder.marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag and the server request are both flipped before the rebind, so the
                // button updates at once without waiting for the response; a failed request puts
                // the flag back.
                if( testQuestions.get(position).isIs_marked() ){
                    setMarked(position,0);
                    testQuestions.get(position).setIs_marked(false);
                }else{
                    testQuestions.get(position).setIs_marked(true);
                    setMarked(position,1);
                }
                notifyItemChanged(position);
            }
        });

        // The tap flips the solution MathView that the bind above set to GONE.
        viewHolder.view_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( viewHolder.question_solution.getVisibility() == View.VISIBLE ){
                    viewHolder.question_solution.setVisibility(View.GONE);
                }else{
                    viewHolder.question_solution.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Writes i in base 26 and maps each digit to a letter counted from 'A': 0 gives "A", 25 gives
     * "Z", and 26 ("10" in base 26) gives "BA". A negative i gives null.
     */
    public static String getCharForNumber(int i) {
        if (i < 0)
            return null;

        char[] digits = Integer.toString(i, 26).toCharArray();
        String letters = "";
        for (int k = 0, n = digits.length; k < n; ++k) {
            // parseInt with radix 26 turns the digit character ('0'-'9', then 'a'-'p') back into
            // 0-25, and that value is added to 'A'.
            letters += String.valueOf((char) (Integer.parseInt(Character.valueOf(digits[k]).toString(), 26) + 'A'));
        }
        return letters;
    }

    /**
     * Applies the bookmark button's label, background drawable and left-side star icon together so
     * the three always match one state.
     */
    private void setMarkedButton(Button marked, String text , int background_border , int icon_star) {
        marked.setText(text);
        marked.setBackground(context.getResources().getDrawable(background_border));
        marked.setCompoundDrawablesWithIntrinsicBounds(icon_star, 0, 0, 0);
    }

    /**
     * The colour is parsed from a "#RRGGBB" string; an icon of 0 sets no drawable, and a non-zero
     * icon is placed to the right of the text with the given padding.
     */
    private void setStatus(TextView status, String text, String color, int icon, int padding) {
        status.setTextColor(Color.parseColor(color));
        status.setText(text);
        status.setCompoundDrawablePadding(padding);
        status.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    /**
     * Sends bookmark = 1 to mark and 0 to unmark.
     */
    private void setMarked(final int position, final int bookmark){
        RequestQueue requestQueue = App.requestQueue(context);
        // The success listener does nothing because the flag was already changed before the
        // request was sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/usertest/bookmark_question/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the flag from before the tap: a failed unmark (bookmark 0) sets it back
                // to true, and a failed mark (bookmark 1) sets it back to false.
                testQuestions.get(position).setIs_marked(bookmark == 0);
                notifyItemChanged(position);
                try {
                    // The body is logged only when the server actually replied; failures with no
                    // response skip the log.
                    if (error != null && error.networkResponse != null) {
                        String errorString = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message", errorString);
                    }
                }catch (UnsupportedEncodingException e){

                }
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the POST form body, with is_marked as "0" or "1".
                Map<String, String> map = new HashMap<>();
                map.put("question_id", testQuestions.get(position).getQuestion_id());
                map.put("is_marked", bookmark+"");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Treats the value as a count of seconds: 125 gives "02 Mins 05 Secs". Hours
     * are dropped, so 3725 also shows "02 Mins 05 Secs".
     */
    private String getTimeFromSeconds(long time_elapsed) {
        long seconds = time_elapsed % 60;
        long minutes = (time_elapsed / 60) % 60;
        return String.format("%02d Mins %02d Secs", minutes, seconds);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return testQuestions != null ? testQuestions.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView question_no;
        TextView status;
        TextView answer;
        TextView type;
        TextView time_elapse;
        TextView category;
        TextView marks;
        TextView given_answer;
        Button marked;
        Button view_solution;
        Button view_passage;
        MathView question_title;
        MathView question_solution;
        WebView question_passage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_no = itemView.findViewById(R.id.question_no);
            question_title = itemView.findViewById(R.id.question_title);
            status = itemView.findViewById(R.id.status);
            answer = itemView.findViewById(R.id.answer);
            type = itemView.findViewById(R.id.type);
            time_elapse = itemView.findViewById(R.id.time_elapse);
            category = itemView.findViewById(R.id.category);
            marks = itemView.findViewById(R.id.marks);
            question_solution = itemView.findViewById(R.id.question_solution);
            view_solution = itemView.findViewById(R.id.view_solution);
            given_answer  = itemView.findViewById(R.id.given_answer);
            marked = itemView.findViewById(R.id.marked);
            view_passage = itemView.findViewById(R.id.view_passage);
            question_passage = itemView.findViewById(R.id.question_passage);
        }

    }
}
