/*
 * Runs a timed, sectioned test screen. Test data comes either from a start request that posts the
 * chosen section order or from details passed in the intent, and one section's questions are shown
 * at a time. setQuestion renders the selected question, and the end-side drawer grid lets the user
 * jump back to visited questions. Save, clear and submit each post to the update endpoint and
 * change local status only in the success listener. A CountDownTimer subclass times either the
 * whole test or each section, feeds the per-question seconds counter, and on expiry submits or
 * advances. current_section, selected_question, testQuestion and the two index-aligned lists are
 * shared by all of these paths.
 */
package com.galbelia.galbelia.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.QuestionPaperFragment;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.ChooseQuestionArrayAdapter;
import com.galbelia.galbelia.adapter.TestQuestionOption;
import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.NmatPermutation;
import com.galbelia.galbelia.data.QuestionNumber;
import com.galbelia.galbelia.data.TestQuestion;
import com.galbelia.galbelia.data.TestSection;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.common_fragments.CalculatorFragment;
import com.galbelia.galbelia.test.common_fragments.InstructionsFragment;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.TestUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both the drawer grid's question-number clicks (onItemClick) and option clicks in the
 * current MCQ (onItemOptionClick).
 */
public class NmatTakeTestActivity extends AppCompatActivity implements  ChooseQuestionArrayAdapter.OnItemClickListener,TestQuestionOption.OnItemClickListener {

    /**
     * Log tag used by logLargeString.
     */
    public String TAG= "TakeTest";

    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    private ActionBarDrawerToggle mToggle;
    FloatingActionButton open_nav;
    RecyclerView question_no_rv;
    ChooseQuestionArrayAdapter chooseQuestionArrayAdapter;
    Button instructions,calculator;
    TextView question_no,timer,timer1;
    Button question_paper;
    TextView section_name;
    ImageView show_passage,marked;
    /**
     * Index into testQuestions (and into questions) of the question on screen, within the current
     * section only.
     */
    int selected_question=0;
    WebView paragraph,question_text;
    RecyclerView option_rv;
    TestQuestionOption testQuestionOption;
    /**
     * True when the next tap on show_passage should expand the passage. setQuestion does not reset
     * it, so the flag carries over from one question to the next.
     */
    boolean showPassage=true;
    Button clear_response,submit_section;
    InstructionsFragment instructionsFragment;
    CalculatorFragment calculatorFragment;
    QuestionPaperFragment questionPaperFragment;
    RelativeLayout progress_rl;
    CardView passage_card;
    EditText answer;
    /**
     * Compared in nextSection against "remaining". Nothing shown here assigns it a value other
     * than the empty string.
     */
    String timerType="";
    /**
     * Seconds spent on the current question. setQuestion zeroes it, each onTick adds one, and
     * save, clear and submit send it as time_elapsed.
     */
    int time_elapsed_of_question=0;
    /**
     * Seconds already used according to the loaded data. It is subtracted from the total or
     * section time when a countdown is created.
     */
    long time_already_taken=0;
    CourseTestDetails courseTestDetails;
    NmatPermutation  nmatPermutation;
    /**
     * Grid entries for the current section, kept at the same indexes as testQuestions. Both lists
     * are updated together by save and clear.
     */
    ArrayList<QuestionNumber> questions;
    ArrayList<TestSection> testSections;
    TestSection testSection;
    /**
     * Questions of the current section only. nextSection clears and refills this list in place.
     */
    ArrayList<TestQuestion> testQuestions;
    TestQuestion testQuestion;
    Button save_and_test;
    User user;
    /**
     * The running countdown. It is replaced rather than restarted after a pause and at each new
     * section when timing is per section.
     */
    MyCounter timerCounter;

    /**
     * Index into testSections of the section on screen.
     */
    int current_section=0;
    AlertDialog.Builder builder;

    @Override
    protected void onResume( ) {
        super.onResume( );
        // start() would run the countdown from its full length again, so a new one is built from
        // the time left at the last tick.
        if (timerCounter!=null){
            timerCounter.cancel();
            timerCounter=new MyCounter(timerCounter.millisLeft,1000);
            timerCounter.start();
        }
    }

    @Override
    protected void onPause() {
        // Stops ticking while the screen is hidden. millisLeft keeps the value from the last tick
        // for onResume.
        if (timerCounter!=null){
            timerCounter.cancel();
        }
        super.onPause();
    }

    /**
     * Binds views and click handlers first, then loads the test from whichever intent extra is
     * present. Every handler that reads testQuestion or courseTestDetails relies on initializeTest
     * having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nmat_take_test);

        // Paper must be initialised before the book is read.
        Paper.init(this);
        String user_string=Paper.book().read("user");
        // With no stored user JSON, a User is built that carries only the stored email. The start
        // request then reads its username and email.
        if (user_string==null || user_string.isEmpty()){
            String user_email=Paper.book().read("email");
             user =new User();
            user.setUser_email(user_email);
        }
        else {
            Gson gson= new Gson();
            user= gson.fromJson(user_string,User.class);
        }
        // questions is handed to the grid adapter below. Afterwards it is only changed in place
        // (addAll, clear) followed by a notify call, so the adapter keeps showing the same list
        // object.
        testQuestions= new ArrayList<TestQuestion>();
        questions=new ArrayList<QuestionNumber>();
        testSections= new ArrayList<TestSection>();
        question_no_rv= findViewById(R.id.question_no_rv);
        drawerLayout=findViewById(R.id.drawelayout);
        navigationView=findViewById(R.id.nav_view);
        open_nav=findViewById(R.id.open_nav);
        instructions=findViewById(R.id.instructions);
        calculator=findViewById(R.id.calculator);
        question_no=findViewById(R.id.question_no);
        paragraph=findViewById(R.id.paragragh);
        question_text=findViewById(R.id.question_text);
        option_rv=findViewById(R.id.option_rv);
        passage_card=findViewById(R.id.passage_card);
        question_paper=findViewById(R.id.question_paper);
        progress_rl=findViewById(R.id.progress_rl);
        show_passage=findViewById(R.id.show_passage);
        section_name=findViewById(R.id.section_name);
        clear_response=findViewById(R.id.clear_response);
        submit_section=findViewById(R.id.submit_section);
        timer1=findViewById(R.id.timer1);
        marked=findViewById(R.id.marked);
        timer=findViewById(R.id.timer);
        answer=findViewById(R.id.answer);
        chooseQuestionArrayAdapter = new ChooseQuestionArrayAdapter(questions,this);
        // Question numbers are laid out six per row.
        question_no_rv.setLayoutManager(new GridLayoutManager(this,6 ));
        question_no_rv.setAdapter(chooseQuestionArrayAdapter);
        chooseQuestionArrayAdapter.setOnItemClicklistener(this);
        mToggle= new ActionBarDrawerToggle(this, drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        save_and_test=findViewById(R.id.save_and_test);
        open_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question grid lives in the end-side drawer, which onItemClick and
                // nextSection close again.
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionsFragment= new InstructionsFragment();
                instructionsFragment.setInstructions(courseTestDetails.getInstructions());
                instructionsFragment.show(getSupportFragmentManager(),"dialog");

            }
        });
        calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment= new CalculatorFragment();
                calculatorFragment.show(getSupportFragmentManager(),"dialog");
            }
        });

        question_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionPaperFragment= new QuestionPaperFragment();
                questionPaperFragment.setTestQuestions(testQuestions);
                questionPaperFragment.show(getSupportFragmentManager(),"dialog");
            }
        });


        save_and_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled until the request's success or error listener
                // re-enables them, so a second tap can't send a duplicate update.
                disableSaveAndMarksButtons();
                // "Submit Test" submits; any other label saves, and saveAndUpdate moves on to the
                // next section from a section's last question.
                if (save_and_test.getText().toString().equals("Submit Test")){
                    // The question's current review flag is sent with the final answer.
                    submitTest(testQuestion.isIs_marked()?1:0);
                }
                else {
                    saveAndUpdate(0);
                }
            }
        });

        marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSaveAndMarksButtons();
                // The filled star is shown at once, before the server replies. saveAndUpdate(1)
                // then flags the question locally on success.
                marked.setImageResource(R.drawable.ic_star_full_18dp);
              saveAndUpdate(1);
            }
        });

        show_passage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is rotated 180 degrees while the full passage is shown. For a
                // 500-character passage: setQuestion shows the first 300 characters, the first tap
                // shows all 500, and the next tap shows only the first 200.
                show_passage.setRotation(showPassage?180:0);
                if (showPassage){
                    paragraph.loadDataWithBaseURL(null,testQuestion.getPassage(),"text/html","UTF-8",null);
                }
                else {
                    // Collapsing cuts passages longer than 200 characters to their first 200
                    // characters of markup. Shorter passages load whole.
                    if ((testQuestion.getPassage().length()>200)){
                        paragraph.loadDataWithBaseURL(null,testQuestion.getPassage().substring(0,200),"text/html","UTF-8",null);

                    }
                    else {
                        paragraph.loadDataWithBaseURL(null,testQuestion.getPassage(),"text/html","UTF-8",null);

                    }
                }
                showPassage=!showPassage;
            }
        });

        clear_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The question's marked state is passed along so that clearing the answer keeps
                // the question flagged for review.
                if (!testQuestion.isIs_marked()){
                    clearResponse(0);
                }
                else {
                    clearResponse(1);
                }

            }
        });

        submit_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before leaving the section. setCancelable(false) means
                // only Yes or No closes the dialog.
                builder= new AlertDialog.Builder(NmatTakeTestActivity.this);
                builder.setTitle("Submit Section");
                builder.setMessage("Are you sure you want to go to next Section ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                    // nextSection does nothing on the last section.
                                    nextSection();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        dialog.cancel();


                    }
                });
                AlertDialog alert= builder.create();
                alert.setTitle("Submit Section");
                alert.show();

            }
        });


        // Two entry paths. "test_details" with "permu" fetches the test from the server and
        // initialises it asynchronously; "courseDetails" already holds the sections and is
        // initialised here synchronously.
        if (getIntent()!=null){
            if (getIntent().hasExtra("test_details")){
                courseTestDetails=(CourseTestDetails) getIntent().getSerializableExtra("test_details");
                nmatPermutation=(NmatPermutation) getIntent().getSerializableExtra("permu");
                getTestData();
            }
            if (getIntent().hasExtra("courseDetails")){
                courseTestDetails=(CourseTestDetails) getIntent().getSerializableExtra("courseDetails");
                testSections=courseTestDetails.getSections();
                initializeTest();
            }
        }

    }

    /**
     * Re-enabling happens in the success or error listeners of saveAndUpdate, clearResponse and
     * submitTest.
     */
    private void disableSaveAndMarksButtons() {
        marked.setEnabled(false);
        save_and_test.setEnabled(false);

    }



    /**
     * position indexes testQuestions, matching the grid list.
     */
    @Override
    public void onItemClick(int position) {
        // Questions whose status is "not_visited" can't be opened from the grid. Only questions
        // already reached through save and next can be jumped to.
        if (!testQuestions.get(position).getStatus().equals("not_visited")) {
            setQuestion(position);
            drawerLayout.closeDrawer(Gravity.END);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_test,menu);
        return true;
    }


    /**
     * Posts the start or continue request. The parsed response replaces the courseTestDetails
     * taken from the intent before initializeTest runs. On error the test is not initialised and
     * the screen stays empty.
     */
    private void getTestData() {


        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://testengineapi.example/usertest/start_continue/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                courseTestDetails=TestUtils.getCourseTestDetails(response);
                testSections=courseTestDetails.getSections();
                initializeTest();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error to the user, then logs the raw response body when there is one.
                GalbeLiaUtils.showError(error);
                if(error != null && error.networkResponse != null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message",responseBody);
                    }
                    catch (UnsupportedEncodingException e1) {

                    }
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("test_id",courseTestDetails.getTest_id());
                params.put("fname", user.getUser_username());
                // The last name is always sent as the literal text "undefined".
                params.put("lname", "undefined");
                params.put("email", user.getUser_email());
                String order="";
                // Joins the section ids with commas. For ids {3,1,2}, order becomes "3,1,2," and
                // the substring drops the final comma to give "3,1,2". With no ids, order stays
                // empty and substring(0, -1) throws.
                for (int i=0;i<nmatPermutation.getId().length;i++){
                    order+=nmatPermutation.getId()[i]+",";
                }
                params.put("section_order", order.substring(0,order.length()-1));
                return params;
            }
        };


        App.requestQueue(this).add(stringRequest);
    }

    /**
     * Loads the first section into the grid and question lists, shows question 0, and starts the
     * countdown. It needs a first section with at least one question, because setQuestion(0) reads
     * index 0. With no sections nothing happens.
     */
    private void initializeTest() {

        if (testSections.size()>0){
            // With a single section the Submit Section button is disabled and restyled.
            if (testSections.size()==1){
                submit_section.setEnabled(false);
                submit_section.setBackground(getResources().getDrawable(R.drawable.border_curved_scheduled));
                submit_section.setTextColor(Color.parseColor("#000000"));

            }
            testSection=testSections.get(0);
            questions.addAll(testSection.getQuestionNumbers());
            chooseQuestionArrayAdapter.notifyDataSetChanged();
            testQuestions.addAll(testSection.getTestQuestions());
            section_name.setText(testSection.getName());
            setQuestion(0);
            // With overall timing the countdown covers the whole test. For total_time 3600 and
            // elapsed_time 600, it runs (3600-600)*1000 = 3,000,000 ms, which is 50 minutes.
            if (courseTestDetails.getTime_calculation().equals("overall")){
                time_already_taken=courseTestDetails.getElapsed_time();
                timerCounter=new MyCounter((courseTestDetails.getTotal_time()-time_already_taken)*1000,1000);
                timerCounter.start();


            }
            else {
              // With per-section timing the countdown covers this section. For section_time 1200
              // and elapsed_time 300, it runs 900,000 ms.
              time_already_taken=testSection.getElapsed_time();
                   timerCounter=new MyCounter((testSection.getSection_time()-time_already_taken)*1000,1000);
                timerCounter.start();
            }

        }



    }

    /**
     * Moves to the following section: it swaps both lists, shows question 0 and, with per-section
     * timing, starts that section's countdown. On the last section it does nothing. It is reached
     * from the confirm dialog, from a save on a section's last question, and from a section
     * countdown expiring.
     */
    private void nextSection() {

        if (current_section+1<testSections.size()){
            current_section++;
            // A section's counter is cancelled so that its onFinish can't fire again for a section
            // that has already been left. The overall counter keeps running.
            if (timerCounter!=null && !courseTestDetails.getTime_calculation().equals("overall")){
                timerCounter.cancel();
            }
            testSection=testSections.get(current_section);
            // Both lists are cleared and refilled rather than replaced, so the grid adapter sees
            // the new section through the same list object.
            questions.clear();
            questions.addAll(testSections.get(current_section).getQuestionNumbers());
            chooseQuestionArrayAdapter.notifyDataSetChanged();
            testQuestions.clear();
            testQuestions.addAll(testSections.get(current_section).getTestQuestions());
            testSection=testSections.get(current_section);
            section_name.setText(testSection.getName());
            setQuestion(0);
            // with an overall timer the running counter is not restarted per section
            if (!courseTestDetails.getTime_calculation().equals("overall")){
                if (timerType.equals("remaining")){
                    time_already_taken=testSection.getElapsed_time();
                    timerCounter=new MyCounter((testSection.getSection_time()-time_already_taken)*1000,1000);
                    timerCounter.start();

                }
                else {
                    // The section countdown again starts from the section time minus the elapsed
                    // time stored for that section.
                    time_already_taken=testSection.getElapsed_time();
                    timerCounter=new MyCounter((testSection.getSection_time()-time_already_taken)*1000,1000);
                    timerCounter.start();
                }
            }
            drawerLayout.closeDrawer(Gravity.END);

        }
    }

    /**
     * Renders question i of the current section and sets the save button label that the save
     * listener later tests. In a 10-question section that is not the last, i=9 gives "Submit
     * Section And Next". In the last section i=9 gives "Submit Test", and earlier i values give
     * "Submit And Next".
     */
    private void setQuestion(int i) {
        if (i==testQuestions.size()-1 && current_section==testSections.size()-1){
            save_and_test.setText("Submit Test");
        }
       else if (i==testQuestions.size()-1){
            save_and_test.setText("Submit Section And Next");
        }
        else
            save_and_test.setText("Submit And Next");
        // The per-question seconds counter restarts for every question shown, including a question
        // reopened from the grid.
        time_elapsed_of_question=0;
        selected_question=i;
        testQuestion=testQuestions.get(i);
        question_no.setText("Question ."+(i+1));
        // An empty passage hides the card. A passage longer than 300 characters starts out cut to
        // its first 300.
        if (testQuestion.getPassage().isEmpty()){
            passage_card.setVisibility(View.GONE);
        }
        else {
            if (testQuestion.getPassage().length()>300){
                paragraph.loadDataWithBaseURL(null,testQuestion.getPassage().substring(0,300),"text/html","UTF-8",null);
                passage_card.setVisibility(View.VISIBLE);

            }
            else {
                paragraph.loadDataWithBaseURL(null,testQuestion.getPassage(),"text/html","UTF-8",null);
                passage_card.setVisibility(View.VISIBLE);

            }

        }
        question_text.loadDataWithBaseURL(null,testQuestion.getTitle(),"text/html","UTF-8",null);
        // Finds the stored selection for an MCQ. If several options are marked selected, the last
        // one wins, and -1 means none. A new option adapter is built for each question shown.
        if (testQuestion.getType().equals("mcq_single")){
            int pos=-1;
            for (int j=0;j<testQuestion.getTestOptions().size();j++){
                if (testQuestion.getTestOptions().get(j).isSelected()){
                    pos=j;
                }
            }
            testQuestionOption= new TestQuestionOption(testQuestion.getTestOptions(),this,pos);
            option_rv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
            option_rv.setAdapter(testQuestionOption);
            testQuestionOption.setOnItemOptionClicklistener(this);
            answer.setVisibility(View.GONE);
            option_rv.setVisibility(View.VISIBLE);

        }
        else if (testQuestion.getType().equals("number")){
            option_rv.setVisibility(View.GONE);
            answer.setVisibility(View.VISIBLE);
            answer.setInputType(InputType.TYPE_CLASS_NUMBER);
            answer.setText(testQuestion.getAnswer());
        }
        else {
            answer.setText(testQuestion.getAnswer());
            option_rv.setVisibility(View.GONE);
            answer.setVisibility(View.VISIBLE);
        }
        if (testQuestion.isIs_marked()){
            marked.setImageResource(R.drawable.ic_star_full_18dp);
        }
        else {
            marked.setImageResource(R.drawable.ic_star_border_grey_18dp);
        }

        // Hides the progress overlay once a question has been rendered.
        progress_rl.setVisibility(View.GONE);
    }

    @Override
    public void onItemOptionClick(int pos,int prev) {
        if (prev>-1){
            testQuestion.getTestOptions().get(prev).setSelected(false);
        }
        if (testQuestion.getTestOptions()!=null){
            testQuestion.getTestOptions().get(pos).setSelected(true);
        }
        testQuestionOption.notifyDataSetChanged();
    }

    /**
     * Sends the current answer, where mark 1 also flags the question for review. After the server
     * accepts it, the status in both lists is updated and the view moves on to question
     * selected_question + 1, or from a section's last question to the next section.
     */
    private void saveAndUpdate(int mark) {

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://testengineapi.example/usertest/update/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An MCQ counts as answered only if an option is selected. Any other type counts
                // as answered whatever the field holds, including empty text.
                if (testQuestion.getType().equals("mcq_single")){
                    if (testQuestionOption.getPosition()==-1){
                        testQuestions.get(selected_question).setStatus("unanswered");
                        questions.get(selected_question).setAnswered_type("unanswered");
                    }
                    else {
                        testQuestions.get(selected_question).setStatus("answered");
                        questions.get(selected_question).setAnswered_type("answered");
                    }
                }
                else {
                    testQuestions.get(selected_question).setStatus("answered");
                    questions.get(selected_question).setAnswered_type("answered");
                    // Stores the typed text so setQuestion can refill the field when the question
                    // is reopened.
                    testQuestions.get(selected_question).setAnswer(answer.getText().toString());
                }
                // mark 1 sets the review flag, while mark 0 leaves an earlier flag as it is.
                if (mark==1){

                    testQuestions.get(selected_question).setIs_marked(true);
                    questions.get(selected_question).setIs_marked(true);
                }
                chooseQuestionArrayAdapter.notifyItemChanged(selected_question);
                // The save button on a section's last question moves on to the next section; a
                // star there keeps the question.
                if (mark==0 && selected_question==testQuestions.size()-1){
                    nextSection();
                }
                else {
                    // Math.min keeps the index in range. In a 10-question section, a star on
                    // question index 9 gives min(10, 9) = 9, so that question stays on screen.
                    setQuestion(Math.min(selected_question+1,testQuestions.size()-1));
                }
                // Buttons are re-enabled only after the next question has been rendered.
                marked.setEnabled(true);
                save_and_test.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the buttons are re-enabled and local status is left unchanged, so the
                // same question stays on screen for another try.
                marked.setEnabled(true);
                save_and_test.setEnabled(true);
                if(error != null && error.networkResponse != null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message",responseBody);
                    }
                    catch (UnsupportedEncodingException e1) {

                    }
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("test_id",courseTestDetails.getTest_id());
                // section_id and next_section_id are both the current section's id.
                params.put("section_id",testSection.getId());
                params.put("next_section_id",testSection.getId());
                params.put("question_id",testQuestion.getQuestion_id());
                // The following question's id is read from the current section's list; the last
                // question of a section sends its own id.
                params.put("next_question_id",testQuestions.get(Math.min(selected_question+1,testQuestions.size()-1)).getQuestion_id());
                params.put("time_elapsed",""+time_elapsed_of_question);
                params.put("is_marked",""+mark);
                // The answer goes as a JSON string under "response". It holds the selected
                // option's id, an empty string when no option is selected, or the typed text;
                // typed 42 becomes {"answer":"42"}.
                JSONObject jsonObject= new JSONObject();
                if (testQuestion.getType().equals("mcq_single")){

                    try {
                        if (testQuestionOption.getPosition()==-1){
                            jsonObject.put("answer","");
                        }
                        else {
                            jsonObject.put("answer",testQuestions.get(selected_question).getTestOptions().get(testQuestionOption.getPosition()).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    try {
                        jsonObject.put("answer",answer.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("response", jsonObject.toString());
                return params;
            }
        };


        App.requestQueue(this).add(stringRequest);

    }

    /**
     * Tells the server to clear the current question's answer. The response is an empty JSON
     * object, {}, and next_question_id is the same question, so the view stays where it is.
     */
    private void clearResponse(int mark) {

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://testengineapi.example/usertest/update/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only an MCQ selection is cleared locally. The text in the answer field is left
                // as typed. The option adapter belongs to the question only when it is an MCQ.
                if (testQuestion.getType().equals("mcq_single")){
                if (testQuestionOption.getPosition()>-1){
                    testQuestion.getTestOptions().get(testQuestionOption.getPosition()).setSelected(false);
                    testQuestion.setStatus("unanswered");
                    testQuestionOption.setPosition(-1);
                }
                testQuestionOption.notifyDataSetChanged();}
                // The grid entry is set to unanswered for every question type.
                questions.get(selected_question).setAnswered_type("unanswered");
                // mark 1 sets the review flag on both lists; mark 0 leaves it as it is.
                if (mark==1){
                    questions.get(selected_question).setIs_marked(true);
                    testQuestions.get(selected_question).setIs_marked(true);
                }
                chooseQuestionArrayAdapter.notifyItemChanged(selected_question);
                marked.setImageResource(R.drawable.ic_star_border_grey_18dp);
                marked.setEnabled(true);
                save_and_test.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                marked.setEnabled(true);
                save_and_test.setEnabled(true);
                if(error != null && error.networkResponse != null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message",responseBody);
                    }
                    catch (UnsupportedEncodingException e1) {

                    }
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("test_id",courseTestDetails.getTest_id());
                params.put("section_id",testSection.getId());
                params.put("next_section_id",testSection.getId());
                params.put("question_id",testQuestion.getQuestion_id());
                params.put("next_question_id",testQuestion.getQuestion_id());
                params.put("time_elapsed",""+time_elapsed_of_question);
                params.put("is_marked",""+mark);
                JSONObject jsonObject= new JSONObject();
                params.put("response", jsonObject.toString());
                return params;
            }
        };


        App.requestQueue(this).add(stringRequest);

    }

    /**
     * Sends the answer on screen as the final update. On success it opens the result screen with
     * courseTestDetails and finishes this activity, so back does not return here.
     */
    private void submitTest(int mark) {

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://testengineapi.example/usertest/update/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent result_intent= new Intent(NmatTakeTestActivity.this,TestResultActivity.class);
                result_intent.putExtra("courseTest",courseTestDetails);
                startActivity(result_intent);
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the buttons come back and the test stays open. After a timer expiry
                // this lets the user submit by hand.
                marked.setEnabled(true);
                save_and_test.setEnabled(true);

                if(error != null && error.networkResponse != null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message",responseBody);
                    }
                    catch (UnsupportedEncodingException e1) {

                    }
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("test_id",courseTestDetails.getTest_id());
                params.put("section_id",testSection.getId());
                // Unlike saveAndUpdate, no next_section_id or next_question_id is sent.
                params.put("question_id",testQuestion.getQuestion_id());
                params.put("time_elapsed",""+time_elapsed_of_question);
                params.put("is_marked",""+mark);
                JSONObject jsonObject= new JSONObject();
                if (testQuestion.getType().equals("mcq_single")){

                    try {
                        if (testQuestionOption.getPosition()==-1){
                            jsonObject.put("answer","");
                        }
                        else {
                            jsonObject.put("answer",testQuestions.get(selected_question).getTestOptions().get(testQuestionOption.getPosition()).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    try {
                        jsonObject.put("answer",answer.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("response", jsonObject.toString());
                return params;
            }
        };


        App.requestQueue(this).add(stringRequest);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, and it goes through the exit confirmation. Every item
        // returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
    /**
     * Logs in 3000-character chunks by recursing on the rest of the string. A 7000-character
     * string logs 3000, 3000 and then 1000 characters.
     */
    public void logLargeString(String str) {
        if(str.length() > 3000) {
            Log.d(TAG, str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.d(TAG, str);
        }
    }

    @Override
    public void onBackPressed() {
        builder= new AlertDialog.Builder(this);
        builder.setTitle("Exit Test");
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Confirmed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                dialog.cancel();
            }
        });
        AlertDialog alert= builder.create();
        alert.setTitle("Exit Test");
        alert.show();
    }

    /**
     * Countdown that records the time left at each tick so it can be rebuilt after a pause.
     */
    public class MyCounter extends CountDownTimer {
            /**
             * Starts at the full length, so a counter rebuilt before its first tick runs its whole
             * length again.
             */
            long millisLeft;
            public MyCounter(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                millisLeft=millisInFuture;

            }

            @Override
            public void onFinish() {

                // With overall timing, expiry submits the test from whatever question is on
                // screen, passing that question's review flag.
                if (courseTestDetails.getTime_calculation().equals("overall")) {
                    disableSaveAndMarksButtons();
                    if (testQuestion.isIs_marked()){
                        submitTest(1);
                    }
                    else {
                        submitTest(0);
                    }
                }
                else {
                    // With per-section timing, expiry on the last section submits the test.
                    // Earlier sections move on, and nextSection starts the next section's counter.
                    if (current_section==testSections.size()-1){
                        disableSaveAndMarksButtons();
                        if (testQuestion.isIs_marked()){
                            submitTest(1);
                        }
                        else {
                            submitTest(0);
                        }
                    }
                    else {
                        nextSection();
                    }
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft=millisUntilFinished;
                // elapsed time in the section, or in the test with overall timing, derived from
                // the remaining countdown
                long total=courseTestDetails.getTime_calculation().equals("overall")?courseTestDetails.getTotal_time():testSection.getSection_time();
                // For a 3600 s test resumed with 600 s already used, the countdown starts at
                // 3,000,000 ms. So time = 3,600,000 - 3,000,000 = 600,000 ms, and the label
                // continues from 600 s.
                long time=total*1000-millisUntilFinished;
                // One tick per 1000 ms interval, so this counts roughly seconds on the current
                // question.
                time_elapsed_of_question++;
                // Both labels show the same "elapsed / total time" text. The elapsed value is
                // converted from milliseconds to seconds first, while the total is already in
                // seconds.
                timer.setText(GalbeLiaUtils.getTimeFromSeconds(time/1000)+" / "+GalbeLiaUtils.getTimeFromSeconds(total));
                timer1.setText(GalbeLiaUtils.getTimeFromSeconds(time/1000)+" / "+GalbeLiaUtils.getTimeFromSeconds(total));
            }
        }

}
