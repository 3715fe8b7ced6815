/*
 * Runs a timed, sectioned online test. A new attempt is started through getTestData, and an
 * earlier attempt is resumed through getExistingTestData. Either reply is parsed into
 * courseTestDetails, and initializeTest then builds the section spinner. The spinner's
 * onItemSelected calls setSection, which fills testQuestions and questions and shows one question
 * through setQuestion. Save, jump, clear, exit and submit actions each post the current question's
 * state to the update endpoint, then move selected_question or current_section. One CountDownTimer
 * holds the remaining time, either for the whole test or for each section. It pauses while the
 * device is offline, and submitting the test when it runs out opens TestResultActivity.
 */
package com.galbelia.galbelia.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.QuestionPaperFragment;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.ChooseOrderAdapter;
import com.galbelia.galbelia.adapter.ChooseQuestionArrayAdapter;
import com.galbelia.galbelia.adapter.TestQuestionOption;
import com.galbelia.galbelia.adapter.TestQuestionOptionMultiple;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.NmatPermutation;
import com.galbelia.galbelia.data.QuestionNumber;
import com.galbelia.galbelia.data.TestQuestion;
import com.galbelia.galbelia.data.TestSection;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.helper.OnClickListeners;
import com.galbelia.galbelia.test.common_fragments.CalculatorFragment;
import com.galbelia.galbelia.test.common_fragments.InstructionsFragment;
import com.galbelia.galbelia.test.common_fragments.QuestionFragment;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.TestUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import io.github.kexanie.library.MathView;
import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces route callbacks from child widgets back here. The question grid calls
 * onItemClick, the single-choice adapter calls onItemOptionClick(position, previous), the
 * multiple-choice adapter calls onItemOptionClick(position), and the section spinner calls
 * onItemSelected. The View.OnClickListener method is left empty because each button gets its own
 * anonymous listener in onCreate.
 */
public class TakeTestActivity extends AppCompatActivity implements ChooseQuestionArrayAdapter.OnItemClickListener, TestQuestionOption.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener, OnClickListeners {
    RecyclerView question_no_rv,option_rv;
    ImageView marked,view;
    NavigationView navigationView;
    FloatingActionButton open_nav;
    ArrayList<String> section_names;
    TextView question_no,timer,timer1;
    AlertDialog.Builder builder;
    Button instructions,calculator,question_paper,clear_response,submit_section,pause,submit_test,save_and_test;
    MathView question_text;
    EditText answer;
    Spinner section_sp;
    RelativeLayout progress_rl,pauseTimer,dimmer;
    WebView paragraph;
    ChooseOrderAdapter chooseOrderAdapter;
    private DrawerLayout drawerLayout;
    CalculatorFragment calculatorFragment;
    InstructionsFragment instructionsFragment;
    QuestionPaperFragment questionPaperFragment;
    QuestionFragment questionFragment;
    public String TAG="TakeTest";
    CardView passage_card;
    boolean showPassage = false;
    ImageView show_passage;
    /**
     * selected_question indexes both testQuestions and questions, and current_section indexes
     * testSections. time_elapsed_of_question counts timer ticks since setQuestion last reset it to
     * zero, and is sent as time_elapsed.
     */
    int selected_question,current_section,time_elapsed_of_question;
    /**
     * testQuestions (content) and questions (grid cells) are kept parallel, so index i in one
     * matches index i in the other. Both are cleared and refilled from testSection whenever a
     * section is loaded.
     */
    ArrayList<TestQuestion> testQuestions;
    ArrayList<QuestionNumber> questions;
    ArrayList<TestSection> testSections;
    ChooseQuestionArrayAdapter chooseQuestionArrayAdapter;
    TestSection testSection;
    TestQuestion testQuestion;
    /**
     * countDownTimer is the test or section countdown, depending on time_calculation.
     * internetTimer is a five-minute poll that starts when a tick finds no connection.
     */
    private CountDownTimer countDownTimer,internetTimer;
    QuestionNumber questionNumber;
    TestQuestionOption testQuestionOption;
    User user;

    TestQuestionOptionMultiple testQuestionOptionMultiple;

    CourseTestDetails courseTestDetails;
    CourseTest courseTest;
    /**
     * Optional section order passed in the intent. getTestData sends it as section_order only when
     * the interface type is "nmat".
     */
    NmatPermutation nmatPermutation;

    @Override
    protected void onResume() {
        try {
            // Restarts the countdown that onPause cancelled, continuing from mLeftTimeInSeconds.
            // countDownTimer is non-null only once a timer has started, so nothing starts before
            // the test data has arrived. Any exception is only printed.
            if (countDownTimer != null && !mTimerRunning) {
                if (courseTestDetails.getTime_calculation().equals("overall")) {
                    startTimer();
                } else {
                    startSectionTimer();
                }
            }
        }catch (Exception e){e.printStackTrace();}
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling here stops ticks while the activity is in the background; the remaining
        // seconds stay in mLeftTimeInSeconds from the last connected tick.
        if(countDownTimer!=null){pauseTimer();}
        if(internetTimer!=null){internetTimer.cancel();}
        super.onPause();
    }

    /**
     * Remaining seconds of whichever countdown is active. It is seeded from the server's total or
     * section time minus elapsed time, and rewritten on each connected tick. mTimerRunning becomes
     * true when a timer starts and false in pauseTimer.
     */
    long mLeftTimeInSeconds=0;
    private boolean mTimerRunning=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_test);
        // initializeViews must come first, because initializeVariable wires the grid adapter and
        // the spinner listener onto views looked up there.
        initializeViews();
        initializeVariable();
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The toggle is synced but its icon is hidden; the drawer is opened from the END side by
        // the open_nav button instead.
        drawerToggle.setDrawerIndicatorEnabled(false);
        // "test_details" starts or continues a test through getTestData, and "test" resumes one
        // through getExistingTestData. Both calls are asynchronous, so sections, questions and
        // timers are set up only later, in initializeTest.
        if(getIntent()!=null && getIntent().hasExtra("test_details")){
            courseTestDetails=(CourseTestDetails)getIntent().getSerializableExtra("test_details");
            if(getIntent().hasExtra("permu")){nmatPermutation=(NmatPermutation)getIntent().getSerializableExtra("permu");}
            getTestData();
            // The title comes from the intent object at once, before any network reply.
            if(getSupportActionBar()!=null){getSupportActionBar().setTitle(courseTestDetails.getTest_name());}
        }
        if(getIntent()!=null && getIntent().hasExtra("test")) {
            courseTest = (CourseTest) getIntent().getSerializableExtra("test");
            getExistingTestData();
            if(getSupportActionBar()!=null){getSupportActionBar().setTitle(courseTest.getTest_name());}
        }

        open_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instructionsFragment=new InstructionsFragment();
                // With no section instructions, only the test-level text is shown. Otherwise a
                // coloured heading with the section name comes first, then the section text, then
                // the test-level text.
                if(testSection.getInstructions().isEmpty()) {
                    instructionsFragment.setInstructions(courseTestDetails.getInstructions());
                }else {
                    instructionsFragment.setInstructions("<h5 style='background: #1989cd;color: white; padding: 10px'>"+testSection.getName()+"</h5>"+testSection.getInstructions()+ courseTestDetails.getInstructions());
                }instructionsFragment.show(getSupportFragmentManager(),"dialog");
            }
        });

        calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculatorFragment=new CalculatorFragment();
                calculatorFragment.show(getSupportFragmentManager(),"dialog");
            }
        });

        question_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionPaperFragment=new QuestionPaperFragment();
                questionPaperFragment.setTestQuestions(testQuestions);
                questionPaperFragment.show(getSupportFragmentManager(),"dialog");
            }
        });

        save_and_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's role is read back from the label that setQuestion gave it. The last
                // question of a non-final section submits the section, and the last question of
                // the last section asks to submit the test. Any other label saves and moves to the
                // next question.
                if(checkIfSubmitSection()){
                    saveAndGoToNextSection();
                }else if(checkIfSubmitTest()){
                    showDialog("Confirm Test Submit","Are you sure you want to submit the test?",0);
                }else{disableSaveAndMarksButtons(0);saveAndUpdate();}
            }
        });

        submit_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("Confirm Test Submit","Are you sure you want to submit the test?",0);
            }
        });

        marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is kept on both the grid entry and the question, so the grid and the
                // is_marked value sent with the next save agree.
                questionNumber.setIs_marked(!questionNumber.isIs_marked());
                testQuestion.setIs_marked(questionNumber.isIs_marked());
                marked.setImageResource(questionNumber.isIs_marked()?R.drawable.ic_star_full_18dp:R.drawable.ic_star_border_grey_18dp);
            }
        });

        show_passage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, so setParagraph renders the state the tap asks for.
                showPassage=!showPassage;
                setParagraph();
            }
        });

        clear_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearResponse();
            }
        });

        submit_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("Confirm Section Submit","Are you sure you want to submit the section?",1);            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button resumes after a connection loss. It acts only while online and after
                // internetTimer has been created, that is after at least one offline tick.
                if(GalbeLiaUtils.amIConnect(TakeTestActivity.this)){
                    // The overlay is hidden, and a countdown that onResume already restarted is
                    // cancelled first, so only one countdown runs.
                    if(internetTimer!=null){internetTimer.cancel(); pauseTimer.setVisibility(View.GONE);
                    if(mTimerRunning){pauseTimer();}
                    if(courseTestDetails.getTime_calculation().equals("overall")){
                        startTimer();}else{startSectionTimer();}}
                }
                else{
                    Toast.makeText(TakeTestActivity.this, "No Connection Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the current question's title in a dialog; the fragment's question_text receives
        // the zero-based index as a string.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionFragment=new QuestionFragment();
                questionFragment.setInstructions(testQuestions.get(selected_question).getTitle());
                questionFragment.setQuestion_text(""+selected_question);
                questionFragment.show(getSupportFragmentManager(),"dialog");
            }
        });
    }

    private void initializeViews() {
        question_no_rv=findViewById(R.id.question_no_rv);
        drawerLayout = findViewById(R.id.drawelayout);
        navigationView = findViewById(R.id.nav_view);
        open_nav = findViewById(R.id.open_nav);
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
        clear_response=findViewById(R.id.clear_response);
        submit_section=findViewById(R.id.submit_section);
        submit_test=findViewById(R.id.submit_test);
        timer1=findViewById(R.id.timer1);
        marked=findViewById(R.id.marked);
        timer=findViewById(R.id.timer);
        answer=findViewById(R.id.answer);
        section_sp=findViewById(R.id.section_sp);
        save_and_test=findViewById(R.id.save_and_test);
        dimmer=findViewById(R.id.dimmer);
        pauseTimer=findViewById(R.id.pauseTimer);
        pause=findViewById(R.id.pause);
        view=findViewById(R.id.view);
    }

    /**
     * Both checks compare against the exact labels that setQuestion writes, so changing a label
     * string there changes which branch save_and_test takes.
     */
    private boolean checkIfSubmitSection() {
        return save_and_test.getText().toString().equals("Submit Section And Next");
    }

    private boolean checkIfSubmitTest() {
        return save_and_test.getText().toString().equals("Submit Test");
    }

    private void setParagraph(){
        // The arrow turns 180 degrees while the passage is expanded. A collapsed passage longer
        // than 200 characters is cut to its first 200 characters. For example, a 500-character
        // passage loads characters 0 to 199, and a 150-character passage loads in full.
        show_passage.setRotation(showPassage?180:0);
        String paragraphData=testQuestion.getPassage();
        if(!showPassage){
            if (testQuestion.getPassage().length()>200){ paragraphData=testQuestion.getPassage().substring(0,200);};
        }
        paragraph.loadDataWithBaseURL(null, paragraphData, "text/html", "UTF-8", null);
    }

    private void initializeVariable() {
        // Paper must be initialised before the reads below. The user comes from the stored "user"
        // JSON through Gson; without it, a User holding only the stored email is built, and
        // getTestData sends its username and email.
        Paper.init(this);
        selected_question=0;current_section=0;time_elapsed_of_question=0;testQuestions=new ArrayList<>();
        questions=new ArrayList<>();
        testSections =new ArrayList<>();
        String userString=Paper.book().read("user");
        if (userString!=null && !userString.isEmpty()) {
            user = new Gson().fromJson(userString, User.class);
        }else {
            String email = Paper.book().read("email");
            user= new User();
            user.setUser_email(email);
        }
        initializeRecyclerViewAndOthers();
    }

    private void initializeRecyclerViewAndOthers() {
        chooseQuestionArrayAdapter=new ChooseQuestionArrayAdapter(questions,this);
        // Question numbers are laid out six per row; resetChooseQuestionArrayAdapter builds the
        // same layout again on each section change.
        question_no_rv.setLayoutManager(new GridLayoutManager(this,6));
        question_no_rv.setAdapter(chooseQuestionArrayAdapter);
        chooseQuestionArrayAdapter.setOnItemClicklistener(this);
        section_sp.setOnItemSelectedListener(this);
    }

    /**
     * An argument of 1 enables the mark and save buttons, and any other value disables them.
     * Callers disable before a request and re-enable in its response or error handler, which
     * blocks repeat taps while a request is in flight.
     */
    private void disableSaveAndMarksButtons(int i) {
        marked.setEnabled(i==1);
        save_and_test.setEnabled(i==1); }

    @Override
    public void onItemClick(int position) {
        drawerLayout.closeDrawer(Gravity.END);
        // In the "nmat" interface, grid cells still marked not_visited cannot be opened. A tap on
        // the question already shown does nothing, and any other tap goes through
        // goToNextQuestion.
        if(isNmat() && isNotVisited(position)){return;}
        if(selected_question==position){/*same question*/}
        else {
            goToNextQuestion(position); }
    }

    private boolean isNmat(){return courseTestDetails.getInterface_type().equals("nmat");}
    private boolean isNotVisited(int position){return questions.get(position).getAnswered_type().equals("not_visited");}

    private void getTestData() {
        RequestQueue requestQueue=App.requestQueue(this);
        // The reply replaces courseTestDetails as a whole. The test name from the intent object is
        // copied across before initializeTest runs.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/start_continue/", response -> {
            String test_name=courseTestDetails.getTest_name();
            courseTestDetails=TestUtils.getCourseTestDetails(response);
            courseTestDetails.setTest_name(test_name);
            initializeTest();
        },error-> {
            GalbeLiaUtils.showError(error);
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("test_id",courseTestDetails.getTest_id());
                params.put("fname",user.getUser_username());
                params.put("lname","undefined");
                params.put("email",user.getUser_email());
                // Permutation ids are joined with commas, and the trailing comma is cut off. For
                // example, ids 3, 1, 2 build "3,1,2," and send "3,1,2".
                if(courseTestDetails.getInterface_type().equals("nmat") && nmatPermutation!=null){
                    String str="";
                    for(int j = 0; j< nmatPermutation.getId().length; j++) {
                        str+=nmatPermutation.getId()[j]+",";
                    }
                    params.put("section_order",str.substring(0,str.length()-1));
                }
                return params;
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by the multiplier on each retry. Here that
        // means 120000 ms, then 360000 ms, then 1080000 ms, then 3240000 ms across the three
        // retries.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void getExistingTestData() {
        RequestQueue requestQueue=App.requestQueue(this);
        // Resumes a stored attempt. Only a reply whose "message" equals "Existing test found,
        // Continue!" goes on to initializeTest; any other message, or unparsable JSON, leaves the
        // screen unfilled.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/validate/", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String message = GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObject,"message");
                    if(message.equals("Existing test found, Continue!")) {
                        String test_name=courseTest.getTest_name();
                        courseTestDetails=TestUtils.getCourseTestDetails(response);
                        courseTestDetails.setTest_name(test_name);
                        initializeTest(); }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are reported through sendLogs with the endpoint and the error body
                // decoded as UTF-8, or with "no response" when Volley has no network response.
                if (error != null && error.networkResponse != null) {
                    try {
                        String responseBody=new String(error.networkResponse.data,"UTF-8");
                        sendLogs("https://api.testengine.example/usertest/validate/ "+responseBody);
                        Log.e("error_message",responseBody);
                    } catch (UnsupportedEncodingException e1) {
                    }
                }else {
                    sendLogs("https://api.testengine.example/usertest/validate/ no response");

                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("operation","read");
                params.put("test_name",courseTest.getTest_name());
                // test_id is sent only when the stored test carries a non-empty one; test_name is
                // always sent.
                if(courseTest.getTest_id()!=null && !courseTest.getTest_id().isEmpty()) {params.put("test_id", courseTest.getTest_id());}
                params.put("email",user.getUser_email());
                params.put("is_admin","0");
                return params;
            }
        };
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void initializeTest() {
        testSections =courseTestDetails.getSections();
        // The spinner is enabled only when the test allows jumping between sections. With no
        // sections, the method returns before any section, timer or spinner setup.
        section_sp.setEnabled(courseTestDetails.isIs_sectional_jump());
        if(testSections.size()==0){return;}
        Log.d(TAG, "initializeTest: "+courseTestDetails.getCurrent_section_id());
        if(!courseTestDetails.getCurrent_section_id().isEmpty()){
        // When the server reports a current section id, the first section flagged active becomes
        // current_section; otherwise section 0 is used.
        for (int i=0; i<testSections.size(); i++){if(testSections.get(i).isIs_active()){Log.d(TAG, "Section Continue with section "+i); current_section=i;break; } } }
        testSection=testSections.get(current_section);
        if(courseTestDetails.getTime_calculation().equals("overall")){
            Log.d(TAG, "initializeTest: "+courseTestDetails.getTotal_time());
            // In overall mode the remaining time is the total minus the elapsed time. For example,
            // 3600 - 900 = 2700 s, which becomes a 2700000 ms countdown. If a timer is already
            // running, it is paused instead of restarted.
            mLeftTimeInSeconds=courseTestDetails.getTotal_time()-courseTestDetails.getElapsed_time();
            if(mTimerRunning){pauseTimer();}else{startTimer();}
        }
        section_names=new ArrayList<>();
        for (int i = 0; i<courseTestDetails.getSections().size(); i++) { section_names.add(courseTestDetails.getSections().get(i).getName()); }
        // There is no direct setSection call here. The questions of current_section load when the
        // spinner reports its selection through onItemSelected, and in sectional mode that is also
        // what starts the section timer.
        section_sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,section_names));
        section_sp.setSelection(current_section);
        setSubmitSectionEnableOrDisable();
    }

    private void startTimer(){
        Log.d(TAG, "startTimer: "+mLeftTimeInSeconds);
        // mLeftTimeInSeconds is scaled by 1000 here and written back as whole seconds on every
        // tick, so a restarted timer resumes from the last whole second shown.
        countDownTimer=new CountDownTimer(mLeftTimeInSeconds*1000, 1000) {
            @Override
            public void onTick(long l) {
                // An offline tick neither updates the remaining time nor counts question time.
                // Instead it starts a 300000 ms poll that checks connectivity every second, shows
                // the pauseTimer overlay and cancels the countdown. If the connection returns
                // within five minutes, the poll restarts this timer itself; otherwise the pause
                // button must be used.
                if(GalbeLiaUtils.amIConnect(TakeTestActivity.this)) {
                    mLeftTimeInSeconds=(l/1000); time_elapsed_of_question++;
                    // Both timer views show "remaining / total", with the total taken from the
                    // test's overall time.
                    timer.setText(GalbeLiaUtils.getTimeFromSeconds(mLeftTimeInSeconds)+" / "+ GalbeLiaUtils.getTimeFromSeconds(courseTestDetails.getTotal_time()));
                    timer1.setText(timer.getText().toString()); }else{
                    internetTimer=new CountDownTimer(300000, 1000) {
                        @Override
                        public void onTick(long l) {
                            if(GalbeLiaUtils.amIConnect(TakeTestActivity.this)) {
                                internetTimer.cancel(); pauseTimer.setVisibility(View.GONE); startTimer(); }}
                        @Override
                        public void onFinish() { }
                    }.start();
                    pauseTimer.setVisibility(View.VISIBLE); pauseTimer();
                }}
                @Override
            public void onFinish() {
                try {
                    timer.setText("00:00"); timer1.setText(timer.getText().toString());
                    // When the test time runs out, 00:00 is shown, the buttons are disabled and
                    // the test is submitted with the current question's mark flag. Exceptions are
                    // only printed.
                    disableSaveAndMarksButtons(0); submitTest(testQuestion.isIs_marked()?1:0); }catch (Exception e){e.printStackTrace();}}}.start(); mTimerRunning=true;}

    /**
     * countDownTimer must already exist when this is called; the remaining seconds are kept for
     * the next start.
     */
    private void pauseTimer(){countDownTimer.cancel();mTimerRunning=false;}

    private void nextSection() {
        // Advances only when a later section exists, but the drawer is closed either way. This is
        // called when a section timer expires before the last section.
        if(current_section<testSections.size()-1) {
            current_section++;
            setSection(); }
        drawerLayout.closeDrawer(Gravity.END); }

    private void resetChooseQuestionArrayAdapter() {
        // The same list object is refilled in place before a new adapter is built around it, and
        // the click listener is registered again on the new adapter.
        questions.clear();
        questions.addAll(testSection.getQuestionNumbers());
        chooseQuestionArrayAdapter=new ChooseQuestionArrayAdapter(questions,this);
        question_no_rv.setLayoutManager(new GridLayoutManager(this,6));
        question_no_rv.setAdapter(chooseQuestionArrayAdapter);
        chooseQuestionArrayAdapter.setOnItemClicklistener(this); }

    private void setAllQuestionOfSection() {
        testQuestions.clear();
        testQuestions.addAll(testSection.getTestQuestions());
        // Starts at the first question unless the server's current question id matches a question
        // in this section. In that case that index is used, so a resumed test reopens where it
        // stopped.
        selected_question=0;
        if(!courseTestDetails.getCurrent_question_id().isEmpty()) {
            for (int i=0; i<testQuestions.size(); i++){
                if(courseTestDetails.getCurrent_question_id().equals(testQuestions.get(i).getQuestion_id())){selected_question=i;break;} }}
        setQuestion(selected_question);
        Log.d(TAG, "Section Continue with Question "+selected_question); }

    private void setSection() {
        // setQuestion, reached through setAllQuestionOfSection, writes the label again straight
        // away.
        changeSaveAndNextButton("Save And Next");
        testSection = testSections.get(current_section);
        // The calculator button is shown only for sections that allow it.
        if(testSection.isIs_calculator()){calculator.setVisibility(View.VISIBLE);}else{calculator.setVisibility(View.GONE);}
        resetChooseQuestionArrayAdapter();
        setAllQuestionOfSection();
        // In overall mode the running test timer continues across sections. In sectional mode the
        // old countdown is cancelled and a new one starts from the section time minus its elapsed
        // time. For example, 1200 - 300 gives 900 s.
        if(courseTestDetails.getTime_calculation().equals("overall")){/*do nothing*/}else{
            if(mTimerRunning){pauseTimer();}
            mLeftTimeInSeconds=testSection.getSection_time()-testSection.getElapsed_time();
            startSectionTimer();}
        setSubmitSectionEnableOrDisable(); }

    private void startSectionTimer(){
        // Works like startTimer, but the displayed total is the section's time, and expiry ends
        // the section rather than the whole test.
        countDownTimer = new CountDownTimer(mLeftTimeInSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(GalbeLiaUtils.amIConnect(TakeTestActivity.this)) {
                mLeftTimeInSeconds = (millisUntilFinished / 1000);//in seconds
                time_elapsed_of_question++;
                timer.setText(GalbeLiaUtils.getTimeFromSeconds(mLeftTimeInSeconds)+" / "+ GalbeLiaUtils.getTimeFromSeconds(testSection.getSection_time()));
                timer1.setText(timer.getText().toString());
                }else{
               // An offline tick starts the same five-minute connectivity poll as in startTimer,
               // restarting this section timer when the device is back online.
               internetTimer=new CountDownTimer(300000, 1000) {
                    @Override
                    public void onTick(long l) {
                        if(GalbeLiaUtils.amIConnect(TakeTestActivity.this)) { internetTimer.cancel();pauseTimer.setVisibility(View.GONE);startSectionTimer();}}
                    @Override
                    public void onFinish() { }
                }.start();
                    pauseTimer();pauseTimer.setVisibility(View.VISIBLE);
            }}
            @Override
            public void onFinish() {
                timer.setText("00:00"); timer1.setText(timer.getText().toString());
                // On the last section, expiry disables the buttons and submits the test; earlier
                // sections move on with nextSection.
                if(current_section== testSections.size()-1){disableSaveAndMarksButtons(0); submitTest(testQuestion.isIs_marked()?1:0); }else{nextSection();} } }.start(); mTimerRunning=true; }

    private void changeSaveAndNextButton(String title){ save_and_test.setText(title); }

    private void setQuestion(int question_page){
        // Picks the main button label from the position. For example, with 10 questions in section
        // 2 of 3, index 9 gives "Submit Section And Next"; in section 3, index 9 gives "Submit
        // Test"; any other index gives "Submit And Next".
        if(question_page==testQuestions.size()-1 && current_section==testSections.size()-1){ changeSaveAndNextButton("Submit Test");}
        else if(question_page==testQuestions.size()-1){changeSaveAndNextButton("Submit Section And Next");}
        else{changeSaveAndNextButton("Submit And Next");}
        // Per-question time restarts at zero each time a question is shown, including when the
        // same question is shown again.
        time_elapsed_of_question=0; selected_question=question_page;
        testQuestion=testQuestions.get(selected_question);
        questionNumber=questions.get(selected_question);
        question_no.setText("Question ."+(selected_question+1));

        // The passage card is shown only for non-empty passages, and keeps the collapsed or
        // expanded state last chosen.
        if(testQuestion.getPassage().isEmpty()){passage_card.setVisibility(View.GONE);}else{
            passage_card.setVisibility(View.VISIBLE);
            setParagraph();}

        // Automatic line breaking is turned on for each of the three MathJax output renderers.
        String config = "MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});";
        question_text.config(config);
        question_text.setHorizontalScrollBarEnabled(true);
        Log.d(TAG, "setQuestion: "+testQuestion.getTitle());
        // The style prefix is put before the shown title only, so repeated visits show one copy.
        question_text.setText("<style>body{width:300px;overflow: auto;}.mord, .mbin { display:none; }</style>"+testQuestion.getTitle());
        // The typed-answer field is shown first. Option types swap it for the option list; other
        // types put the stored text answer back into it.
        option_rv.setVisibility(View.GONE);
        answer.setVisibility(View.VISIBLE);


        switch (testQuestion.getType()){
            case "mcq_single": setOptionsOfQuestion(0);break;
            case "mcq_multiple": setOptionsOfQuestion(1);break;
            case "chooseorder": setChooseOrder();break;
            default: answer.setText(testQuestion.getAnswer());


        }

        marked.setImageResource(testQuestion.isIs_marked()?R.drawable.ic_star_full_18dp:R.drawable.ic_star_border_grey_18dp);
        // Hides the loading overlay and redraws the grid with this question highlighted.
        progress_rl.setVisibility(View.GONE);chooseQuestionArrayAdapter.setLast_choosen_question(selected_question);chooseQuestionArrayAdapter.notifyDataSetChanged();}



    private void setChooseOrder() {
        // The adapter gets this question's option list; each option's order value is read back
        // later by saveAndUpdate, saveAndGoToNextSection and getAnswerOfQuestion.
        chooseOrderAdapter=new ChooseOrderAdapter(testQuestion.getTestOptions(),this);
        option_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        option_rv.setAdapter(chooseOrderAdapter);
        answer.setVisibility(View.GONE);
        option_rv.setVisibility(View.VISIBLE);
    }

    private void setOptionsOfQuestion(int type) {
        int position=-1;
        // The index of the last selected option, or -1 if none, is passed to the single-choice
        // adapter as its starting choice.
        for (int i=0;i<testQuestion.getTestOptions().size();i++){if(testQuestion.getTestOptions().get(i).isSelected()){position=i;}}
        switch (type){
            case 0:testQuestionOption=new TestQuestionOption(testQuestion.getTestOptions(),this,position);
                option_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                option_rv.setAdapter(testQuestionOption);
                testQuestionOption.setOnItemOptionClicklistener(this); break;
            case 1:testQuestionOptionMultiple=new TestQuestionOptionMultiple(testQuestion.getTestOptions(),this);
                option_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                option_rv.setAdapter(testQuestionOptionMultiple);
                testQuestionOptionMultiple.setOnClickListeners(this);
        }answer.setVisibility(View.GONE); option_rv.setVisibility(View.VISIBLE); }

    @Override
    public void onItemOptionClick(int position, int previous) {
            // The previous choice is cleared in the model before the new one is set, so at most
            // one option of a single-choice question is marked selected after each tap.
            if (previous > -1) { testQuestion.getTestOptions().get(previous).setSelected(false); }
            testQuestion.getTestOptions().get(position).setSelected(true);
        testQuestionOption.notifyDataSetChanged();
        }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it also asks before leaving.
        // Every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Each selection reported by the spinner loads that section. This includes the selections
        // set in code by initializeTest and saveAndGoToNextSection, not only user taps.
        current_section=i;setSection();drawerLayout.closeDrawer(Gravity.END);}

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public void onClick(View view) { }

    public void logLargeString(String str) {
        // Writes the string in 3000-character pieces by recursion. For example, 7000 characters
        // are logged as 3000, 3000 and 1000.
        if(str.length() > 3000) {
            Log.d("TestApiResponse", str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.d("TestApiResponse", str);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the exit dialog saves the current answer
        // before leaving.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }else{
            showDialog("Exit Test","Are you sure you want to exit?",2);
        }
    }

    private void saveAndUpdate() {
        RequestQueue requestQueue=App.requestQueue(this);
        // Volley calls getParams when it builds the request body, so the ids and the answer are
        // read at send time. On success the grid entry becomes "answered", or "unanswered" for a
        // single-choice question with no choice, and the next question is shown.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
                questions.get(selected_question).setAnswered_type("answered");
                if(testQuestion.getType().equals("mcq_single")){if(testQuestionOption.getPosition()==-1){questions.get(selected_question).setAnswered_type("unanswered");} }
                chooseQuestionArrayAdapter.notifyDataSetChanged();
                setQuestion(selected_question+1);
                disableSaveAndMarksButtons(1);
                dimmer.setVisibility(View.GONE);
        },error-> {
                GalbeLiaUtils.showError(error);
                disableSaveAndMarksButtons(1);
                dimmer.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                putTestQuestionAndSectionId(params);
                params.put("next_section_id",testSection.getId());
                // selected_question + 1 exists here, because save_and_test calls this only when
                // the label shows the question is not the last of its section.
                params.put("next_question_id",testQuestions.get(selected_question+1).getQuestion_id());
                params.put("is_marked",testQuestions.get(selected_question).isIs_marked()?"1":"0");
                 try { params.put("response",getAnswerOfQuestion()); } catch (JSONException e) { e.printStackTrace(); }
                return params;
            }
        };
        // Counts unranked options, whose order is 0. A partly ranked answer stops the save; all
        // unranked or all ranked is sent. For example, orders 2, 0, 1, 0 give a count of 2 out of
        // 4 and return.
        if(testQuestion.getType().equals("chooseorder")){
            JSONArray jsonArray=new JSONArray();
            int counter=0;
            if(chooseOrderAdapter.getTestOptions()!=null){
                for(int i=0; i<chooseOrderAdapter.getTestOptions().size(); i++){
                    if(chooseOrderAdapter.getTestOptions().get(i).getOrder()==0)
                        counter++;
                    else
                        jsonArray.put(chooseOrderAdapter.getTestOptions().get(i).getOrder());
            }
            }
            // a partly ordered answer is not sent
            if(counter>0 && counter<chooseOrderAdapter.getTestOptions().size()) {
                disableSaveAndMarksButtons(1);
                dimmer.setVisibility(View.GONE);
                return;
            }
        }
                // The dimmer covers the screen until the response or the error handler hides it
                // again.
                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
                stringRequest.setRetryPolicy(policy);
                requestQueue.add(stringRequest);
                dimmer.setVisibility(View.VISIBLE);
    }

    private void clearResponse() {
        RequestQueue requestQueue=App.requestQueue(this);
        // The response sent is the empty JSON object "{}", and the next question is the same
        // question, so the server keeps the position. The answer on screen is cleared only after
        // the server replies.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
                        // The answer of the question on screen is unset by its type: the chosen
                        // option, the ticked options, the places, or the typed text.
                        if(testQuestion.getType().equals("mcq_single")){
                        if(testQuestionOption.getPosition()>-1){testQuestion.getTestOptions().get(testQuestionOption.getPosition()).setSelected(false);testQuestionOption.setPosition(-1);}
                        testQuestionOption.notifyDataSetChanged();}
                        else if(testQuestion.getType().equals("mcq_multiple")){for (int i=0;i<testQuestion.getTestOptions().size();i++){testQuestion.getTestOptions().get(i).setSelected(false);} testQuestionOptionMultiple.notifyDataSetChanged();}
                        else if(testQuestion.getType().equals("chooseorder")){for (int i=0;i<testQuestion.getTestOptions().size();i++){testQuestion.getTestOptions().get(i).setOrder(0);} chooseOrderAdapter.notifyDataSetChanged();}
                        else{testQuestion.setAnswer(""); answer.setText("");}
                        // The grid status becomes "unanswered", and both outcomes re-enable the
                        // buttons.
                        questions.get(selected_question).setAnswered_type("unanswered");
                disableSaveAndMarksButtons(1);
        },error-> {
                GalbeLiaUtils.showError(error);
                disableSaveAndMarksButtons(1);
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                putTestQuestionAndSectionId(params);
                params.put("next_section_id",testSection.getId());
                params.put("next_question_id",testQuestion.getQuestion_id());
                params.put("is_marked",testQuestions.get(selected_question).isIs_marked()?"1":"0");
                params.put("response",new JSONObject().toString());
                return params;
            }
        };
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void goToNextQuestion(int question_id) {
        RequestQueue requestQueue=App.requestQueue(this);
        // Both success and error show the target question, so a failed jump still navigates. No
        // response field is sent, so a choice left unsaved on the question being left is not
        // posted by this call.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
            disableSaveAndMarksButtons(1);setQuestion(question_id); drawerLayout.closeDrawer(Gravity.END); dimmer.setVisibility(View.GONE); },error-> {
            GalbeLiaUtils.showError(error);disableSaveAndMarksButtons(1);setQuestion(question_id); drawerLayout.closeDrawer(Gravity.END); dimmer.setVisibility(View.GONE);}){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();putTestQuestionAndSectionId(params);
                params.put("next_section_id",testSection.getId());
                params.put("next_question_id",testQuestions.get(question_id).getQuestion_id());
                // is_jump set to "1" tells the update call this is a navigation, not a save.
                params.put("is_jump","1"); return params; }};
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        dimmer.setVisibility(View.VISIBLE);
    }

    private void saveAndGoToNextSection() {
        RequestQueue requestQueue=App.requestQueue(this);
        // Both outcomes advance current_section and select it in the spinner, whose onItemSelected
        // then loads the new section.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
            disableSaveAndMarksButtons(1); current_section++; section_sp.setSelection(current_section); dimmer.setVisibility(View.GONE); },error-> {
            GalbeLiaUtils.showError(error); current_section++; section_sp.setSelection(current_section); disableSaveAndMarksButtons(1); dimmer.setVisibility(View.GONE);}){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();putTestQuestionAndSectionId(params);
                // The next ids are the following section and its first question; this is reached
                // only from the submit-section label or the section dialog.
                params.put("next_section_id",testSections.get(current_section+1).getId());
                params.put("next_question_id",testSections.get(current_section+1).getTestQuestions().get(0).getQuestion_id());
                params.put("is_marked",testQuestions.get(selected_question).isIs_marked()?"1":"0");
                try { params.put("response",getAnswerOfQuestion()); } catch (JSONException e) { e.printStackTrace(); }
                Log.d(TAG, "getParams: "+params.toString());
                return params; }};
        if(testQuestion.getType().equals("chooseorder")){
            JSONArray jsonArray=new JSONArray();
            if(chooseOrderAdapter.getTestOptions()!=null){
                // For ordering questions, a single unranked option stops the submission and
                // re-enables the buttons, which is stricter than saveAndUpdate.
                for(int i=0; i<chooseOrderAdapter.getTestOptions().size(); i++){ if(chooseOrderAdapter.getTestOptions().get(i).getOrder()==0){disableSaveAndMarksButtons(1); dimmer.setVisibility(View.GONE);return;}else jsonArray.put(chooseOrderAdapter.getTestOptions().get(i).getOrder()); }}}
        requestQueue.add(stringRequest);
        disableSaveAndMarksButtons(0); dimmer.setVisibility(View.VISIBLE); }

    private void submitTest(int isMarked) {
        RequestQueue requestQueue=App.requestQueue(this);
        // The final post has no next ids. Success opens the result screen with the test name and
        // id and closes this one; an error re-enables the buttons and stays.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
            startActivity(new Intent(this, TestResultActivity.class).putExtra("courseTestName",courseTestDetails.getTest_name()).putExtra("courseTestId",courseTestDetails.getTest_id()));
            finish();
            },error-> {
            GalbeLiaUtils.showError(error);
            disableSaveAndMarksButtons(1);
            dimmer.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                putTestQuestionAndSectionId(params);
                params.put("is_marked",""+isMarked);
                try { params.put("response",getAnswerOfQuestion()); } catch (JSONException e) { e.printStackTrace(); }
                return params;
            }
        };
        requestQueue.add(stringRequest);
        dimmer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds {"answer": ...} by question type. Single choice uses the adapter's answer value.
     * Multiple choice lists 1-based positions, so the first and third options give [1,3]. Ordering
     * lists each option's rank with "" for unranked, for example [2,"",1]. Other types use the
     * typed text.
     */
    private String getAnswerOfQuestion() throws JSONException {
        JSONObject jsonObject=new JSONObject();
       switch (testQuestion.getType()){
           case "mcq_single":  return jsonObject.put("answer",testQuestionOption.getTestOptionAnswer()).toString();
           case "mcq_multiple":
               JSONArray jsonArray=new JSONArray();
               if(testQuestion.getTestOptions()!=null){
                   for (int i=0; i<testQuestion.getTestOptions().size(); i++){if(testQuestion.getTestOptions().get(i).isSelected()){jsonArray.put(i+1);} }}
               return jsonObject.put("answer",jsonArray).toString();
           case "chooseorder":
               JSONArray jsonArray1=new JSONArray();
               if(chooseOrderAdapter.getTestOptions()!=null){
                   for (int i=0; i<chooseOrderAdapter.getTestOptions().size(); i++){if(chooseOrderAdapter.getTestOptions().get(i).getOrder()==0){jsonArray1.put("");}else{jsonArray1.put(chooseOrderAdapter.getTestOptions().get(i).getOrder());}}}
               return jsonObject.put("answer",jsonArray1).toString();
           default:
               // The typed text is also stored on the question, so setQuestion shows it again when
               // the user returns.
               try{ testQuestions.get(selected_question).setAnswer(answer.getText().toString());}catch (Exception e){e.printStackTrace();}
                return jsonObject.put("answer",answer.getText().toString()).toString(); }}

    private void setSubmitSectionEnableOrDisable(){
        // The submit-section button is disabled with dark text on the last section, and enabled
        // with white text on the others.
        if(current_section==testSections.size()-1){ changeButtonColorEnableAndDrawable(false,R.drawable.border_curved_scheduled,"#000000"); }else{ changeButtonColorEnableAndDrawable(true,R.drawable.border_curved,"#FFFFFF"); } }

    private void changeButtonColorEnableAndDrawable(boolean enable, int drawable, String color){ submit_section.setEnabled(enable); submit_section.setBackground(getResources().getDrawable(drawable)); submit_section.setTextColor(Color.parseColor(color)); }

    private void showDialog(String title, String message,int type) {
        builder = new AlertDialog.Builder(TakeTestActivity.this);
        builder.setTitle(title);
        // Dialogs cannot be dismissed without a choice. Type 0 submits the test, type 1 submits
        // the section and type 2 exits.
        builder.setMessage(message).setCancelable(false).setPositiveButton("Confirmed",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                switch (type){
                    case 1:Log.d(TAG, "Go To Section "+(current_section+1)); saveAndGoToNextSection();break;
                    case 0:disableSaveAndMarksButtons(0);
                        submitTest(testQuestion.isIs_marked()?1:0);break;
                    case 2: RequestQueue requestQueue=App.requestQueue(TakeTestActivity.this);
                        // On exit, the answer is posted with the next ids pointing at the same
                        // question, so a resume returns here. The activity finishes whether the
                        // post succeeds or fails.
                        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://api.testengine.example/usertest/update/", response -> {
                                dimmer.setVisibility(View.GONE); dialog.cancel();finish(); },error-> {
                                GalbeLiaUtils.showError(error); dimmer.setVisibility(View.GONE); dialog.cancel(); finish(); }){
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String,String> params=new HashMap<>(); params.put("test_id",courseTestDetails.getTest_id());
                                params.put("section_id",testSection.getId());
                                params.put("question_id",testQuestion.getQuestion_id());
                                params.put("time_elapsed",String.valueOf(time_elapsed_of_question));
                                params.put("is_marked",""+ (testQuestion.isIs_marked()?1:0));
                                params.put("next_section_id",testSection.getId());
                                params.put("next_question_id",testQuestion.getQuestion_id());
                                try { params.put("response",getAnswerOfQuestion()); } catch (JSONException e) { e.printStackTrace(); }
                                return params; } };
                        requestQueue.add(stringRequest);
                        dimmer.setVisibility(View.VISIBLE);break; }}})
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    } });
        // Create the AlertDialog object and show it
        AlertDialog alert=builder.create();alert.setTitle(title);alert.show(); }

    /**
     * These four fields go into every update post; time_elapsed is the count of ticks since this
     * question was last shown.
     */
    private void putTestQuestionAndSectionId(Map<String,String> params){
        params.put("test_id",courseTestDetails.getTest_id());
        params.put("section_id",testSection.getId());
        params.put("question_id",testQuestion.getQuestion_id());
        params.put("time_elapsed",String.valueOf(time_elapsed_of_question)); }


    @Override
    public void onItemOptionClick(int position) { try { if (testQuestion.getTestOptions().get(position).isSelected()) { testQuestion.getTestOptions().get(position).setSelected(false); } else { testQuestion.getTestOptions().get(position).setSelected(true); } testQuestionOptionMultiple.notifyItemChanged(position); }catch (Exception e){e.printStackTrace();} }

    /**
     * Device description sent with error logs. It is replaced by the stored "android_dump" when
     * one exists, and otherwise keeps its earlier value.
     */
    String details="";
    /**
     * Posts an api_error log with the user id and device description. Single quotes are removed
     * from the text first, so "can't" is sent as "cant". Failures are only logged; exceptions and
     * OutOfMemoryError are caught and printed.
     */
    private void sendLogs(String log){
        try {
            String android_dump = Paper.book().read("android_dump");
            if(android_dump!=null && !android_dump.isEmpty()){details=android_dump;}
            RequestQueue requestQueue = App.requestQueue(this);
            int MY_SOCKET_TIMEOUT_MS=120000;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learning.example/api/error_logs.php", new Response.Listener<String>() {
                @Override public void onResponse(String response) { Log.d("data", "onResponse: "+response); }},new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    try {
                        if (error != null && error.networkResponse != null) {
                            String responseBody = new String(error.networkResponse.data, "UTF-8"); Log.e("error_message", responseBody);
                        }else {Log.d("data", "onErrorResponse: ");}}catch (Exception e){e.printStackTrace();}}})
            { @Override protected Map<String, String> getParams() throws AuthFailureError { Map<String, String> params = new HashMap<>(); Log.d("data", "getParams: "+user.getUser_id());
                params.put("userid", user.getUser_id());
                params.put("logtype","api_error");
                params.put("log", log.replaceAll("'",""));
                params.put("device_description", details);
                return params; }};  stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,3,2.0F));
            requestQueue.add(stringRequest); }catch (Exception e){e.printStackTrace();}catch (OutOfMemoryError o){o.printStackTrace();}
    }
}
