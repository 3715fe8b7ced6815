/*
 * Loads a finished test's result from the server, parses it into one CourseTestResult and shows it
 * across six tabbed fragments. onCreate picks one of two loads from the intent extras. With a
 * serialized CourseTest it calls getTestData, which posts the test name and user email; otherwise
 * getTestResult posts the test id for re-evaluation. Both replies go to setCourseTestDetails,
 * which fills courseTestResult and then calls getResultPercentile. That request adds the topic
 * report, and only its success path calls setUpTabLayout, so the tabs appear after the whole
 * chain. A failure at any of the three HTTP steps hides progress, shows the retry card and reports
 * the error body through sendLogs.
 */
package com.galbelia.galbelia.test.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.CourseTestResult;
import com.galbelia.galbelia.data.QuestionNumber;
import com.galbelia.galbelia.data.TestOptions;
import com.galbelia.galbelia.data.TestQuestion;
import com.galbelia.galbelia.data.TestSection;
import com.galbelia.galbelia.data.TopicTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.result.fragements.BookMarkFragment;
import com.galbelia.galbelia.test.result.fragements.GraphFragment;
import com.galbelia.galbelia.test.result.fragements.OverallReportFragment;
import com.galbelia.galbelia.test.result.fragements.SectionalReportFragment;
import com.galbelia.galbelia.test.result.fragements.SolutionTestFragment;
import com.galbelia.galbelia.test.result.fragements.TopicReportFragment;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the shared result model and the views and runs its requests one after
 * another. The first parse must finish before getResultPercentile, since that request reads the
 * test id the parse sets, and the pager must be attached last.
 */
public class TestResultActivity extends AppCompatActivity {
    /**
     * Single result model for the screen. setCourseTestDetails and getResultPercentile write into
     * it, and getItem passes it to each fragment it creates. A retry reuses the same object, so
     * any field that a later parse does not rewrite keeps its earlier value.
     */
    CourseTestResult courseTestResult;
    public String TAG = "TestResult";
    String instructions = "";
    /**
     * Test id from the "courseTestId" extra, posted by getTestResult. It stays empty when no
     * "courseTestName" extra was sent, and getStringExtra gives null if the name came without the
     * id.
     */
    String test_id = "";
    ViewPager viewPager;
    User user;
    TabLayout tabLayout;
    /**
     * Tab titles in pager order; getItem maps positions 0 to 5 to overall, sectional, topic,
     * percentile graph, solutions and bookmark in this same order. The pager count is taken from
     * these six tabs, so a new title needs a matching branch in getItem, or its page falls into
     * the else branch and shows the overall report.
     */
    String[] tab_titles = {"Overall Report", "Sectional Report", "Topic Report", "Percentile", "Solutions", "Bookmark"};

    /**
     * Each field holds the newest instance getItem built for that tab; getItem replaces it every
     * time the adapter asks for that page again.
     */
    SectionalReportFragment sectionalReportFragment;
    OverallReportFragment overallReportFragment;
    SolutionTestFragment solutionTestFragment;
    GraphFragment graphFragment;
    BookMarkFragment bookMarkFragment;
    TopicReportFragment topicReportFragment;
    CourseTestDetails courseTestDetails;
    /**
     * Set only when the "test" extra was passed. Its presence chooses getTestData over
     * getTestResult, both in onCreate and on retry.
     */
    CourseTest courseTest;
    /**
     * progress is hidden on any failure or when getResultPercentile succeeds, and is shown again
     * on retry. card is hidden when either of the first two requests is queued and shown on any
     * failure.
     */
    LinearLayout progress;
    Button retry;
    CardView card;
    /**
     * Device description sent with each error log. sendLogs overwrites it from the stored
     * "android_dump" value when one exists; otherwise it keeps its previous contents.
     */
    String details = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        // Paper must be initialised before the Paper.book() reads further down in onCreate and in
        // sendLogs.
        Paper.init(this);
        Log.d(TAG, "onCreate: ");

        // Created before the intent is read because the extras below write the test name straight
        // into it.
        courseTestResult = new CourseTestResult();

        if (getIntent() != null && getIntent().hasExtra("test")) {
            // The extra holds a serialized CourseTest. Its name becomes the title and later the
            // posted test_name.
            courseTest = (CourseTest)getIntent().getSerializableExtra("test");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(courseTest.getTest_name());
            }
        }
        // Checked separately from the "test" extra. If both are present, this block sets the title
        // last, though the branch below still overwrites test_name from courseTest.
        if (getIntent() != null && getIntent().hasExtra("courseTestName")) {
            courseTestResult.setTest_name(getIntent().getStringExtra("courseTestName"));
            test_id = getIntent().getStringExtra("courseTestId");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(courseTestResult.getTest_name());
            }
        }
        // A stored "user" JSON gives the full User. Otherwise a bare User is built holding only
        // the email stored under "email", so any other field read later, such as the id in
        // sendLogs, is whatever a new User holds.
        String registeredUser = Paper.book().read("user");

        if (registeredUser != null && !registeredUser.isEmpty())
            user = new Gson().fromJson(registeredUser, User.class);
        else {
            String registeredEmail = Paper.book().read("email");
            user = new User();
            user.setUser_email(registeredEmail);
        }
        tabLayout = findViewById(R.id.tab_layout);
        card = findViewById(R.id.card);
        viewPager = findViewById(R.id.view_pager_courses);
        progress = findViewById(R.id.progress);
        retry = findViewById(R.id.retry);

        // ViewPager keeps up to three pages on each side of the current one alive, so from the
        // first tab pages 0 to 3 stay built.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fixed mode applies only while the tabs are placeholders; setUpTabLayout switches to
        // scrollable once the titles come from the adapter.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Adding the six tabs now makes getTabCount return 6 when setUpTabLayout builds the
        // adapter. setupWithViewPager then replaces them with tabs titled by getPageTitle.
        for (String tab_title : tab_titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab_title));
        }

        // When courseTest is present, the test is looked up by name and email; otherwise it is
        // looked up by the id extra and re-evaluated.
        if (courseTest != null) {
            courseTestResult.setTest_name(courseTest.getTest_name());
            getTestData();
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(courseTestResult.getTest_name());
            }
            getTestResult();
        }

        // Retry repeats the same branch as onCreate and restarts the whole chain. A failed
        // percentile request also lands here, and nothing else builds the tabs.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseTest != null) {
                    courseTestResult.setTest_name(courseTest.getTest_name());
                    getTestData();
                } else {
                    getTestResult();
                }
                // Progress is shown and the card hidden after the request is queued; the error
                // callbacks flip them back on failure.
                progress.setVisibility(View.VISIBLE);
                card.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the test name, the user email and an is_admin flag of "0" as form fields, and hands
     * the reply body to setCourseTestDetails. courseTest and user must be non-null when Volley
     * builds the body, since getParams reads them at that point rather than now.
     */
    private void getTestData() {
        instructions += "<html><head><style>img{width: 95vw;}</style></head><body>";
        RequestQueue queue = App.requestQueue(TestResultActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://testengine.example/usertest/validate/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse validate :");

                setCourseTestDetails(response);
            }
        }, new Response.ErrorListener() {
            @SuppressLint({"DefaultLocale", "SetTextI18n", "LogNotTimber"})
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                // Volley leaves networkResponse null when no HTTP reply arrived, such as on a
                // timeout or a lost connection, so only real server replies have a body to
                // forward.
                if (error != null && error.networkResponse != null) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the empty catch
                        // is not expected to run.
                        String response = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message", response);
                        sendLogs("https://testengine.example/usertest/report_activetest/ " + response);

                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    Log.d(TAG, "onErrorResponse: no Response");
                    sendLogs("https://testengine.example/usertest/report_activetest/ no response");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("operation", "read");
                params.put("test_name", courseTest.getTest_name());
                params.put("email", user.getUser_email());
                params.put("is_admin", "0");
                return params;
            }

        };

        // The timeout starts at 120 s, with up to 3 retries and a backoff of 2. Volley grows each
        // timeout by itself times the multiplier, so the four attempts wait 120, 360, 1080 and
        // 3240 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                3,
                2f));

        // Hiding the card before queuing clears a retry card left from an earlier failure while
        // this request is in flight.
        card.setVisibility(View.GONE);
        Log.d(TAG, "onResponse start validate :");
        queue.add(stringRequest);
    }


    /**
     * Same flow as getTestData, but identifies the test by the test_id extra and sends to_evaluate
     * "1". The reply has the same shape and goes through setCourseTestDetails.
     */
    private void getTestResult() {
        instructions += "<html><head><style>img{width: 95vw;}</style></head><body>";
        RequestQueue queue = App.requestQueue(TestResultActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://testengine.example/usertest/complete_reevaluate/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse re_evaulate: " + response);
                setCourseTestDetails(response);
            }
        }, new Response.ErrorListener() {
            @SuppressLint({"DefaultLocale", "SetTextI18n", "LogNotTimber"})
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                if (error != null && error.networkResponse != null) {
                    try {
                        String response = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message", response);
                        sendLogs("https://testengine.example/usertest/report_activetest/ " + response);
                    } catch (UnsupportedEncodingException e) {

                    }
                } else {
                    Log.d(TAG, "onErrorResponse: no response");
                    sendLogs("https://testengine.example/usertest/report_activetest/ no response");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("test_id", test_id);
                params.put("to_evaluate", "1");
                return params;
            }

        };
        // Same retry policy as getTestData: attempts time out after 120, 360, 1080 and 3240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                3,
                2f));

        card.setVisibility(View.GONE);
        Log.d(TAG, "onResponse start re_evaulate :");
        queue.add(stringRequest);
    }

    /**
     * Fetches the topic report for the id that setCourseTestDetails stored, so it must run after
     * that parse. Its success is the only place the tabs get built.
     */
    private void getResultPercentile() {
        RequestQueue queue = App.requestQueue(TestResultActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://testengine.example/usertest/report_activetest/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse report: ");
                ArrayList<TopicTest> topicTests = new ArrayList<>();
                try {
                    JSONObject testresultObject = new JSONObject(response);
                    // Expects result.topicreport as an array;
                    // GalbeLiaUtils.getDetailsOfTestResultTopic converts each element in order.
                    JSONObject resultObject = testresultObject.getJSONObject("result");
                    JSONArray topicReport = resultObject.getJSONArray("topicreport");
                    for (int i = 0; i < topicReport.length(); i++) {
                        JSONObject topicObject = topicReport.getJSONObject(i);
                        TopicTest topicTest = GalbeLiaUtils.getDetailsOfTestResultTopic(topicObject);
                        topicTests.add(topicTest);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is stored even if a JSONException stopped the loop. It then holds the
                // topics parsed before the failure, possibly none, and the tabs are still built.
                courseTestResult.setTopicTests(topicTests);
                setUpTabLayout();
                progress.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @SuppressLint({"DefaultLocale", "LogNotTimber"})
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the retry card is shown and progress is hidden, as in the other two
                // requests.
                progress.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                if (error != null && error.networkResponse != null) {
                    try {
                        String response = new String(error.networkResponse.data, "UTF-8");
                        // Logcat cuts long entries, so this error body is logged in chunks; the
                        // other two handlers log it in one call.
                        logLargeString(response);
                        sendLogs("https://testengine.example/usertest/report_activetest/ " + response);
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    Log.d(TAG, "onErrorResponse: ");
                    sendLogs("https://testengine.example/usertest/report_activetest/ no response");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, after setCourseTestDetails has run. If that
                // parse failed before reaching "id", whatever id the model held before is sent.
                params.put("test_id", courseTestResult.getTest_id());
                return params;
            }

        };
        // Shorter timeout than the first request: 30 s with 3 retries and a backoff of 2 gives
        // attempts of 30, 90, 270 and 810 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                2f));

        Log.d(TAG, "onResponse start report: ");
        queue.add(stringRequest);
    }

    /**
     * Builds the tabs only after all the data has loaded. Fragments get the shared
     * courseTestResult when they are created, so the adapter must not be attached earlier.
     */
    private void setUpTabLayout() {
        // The count is read now, while the six placeholder tabs exist. setupWithViewPager on the
        // next line rebuilds the tabs from this adapter's titles.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the six titles run past the screen width instead of sharing it.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map one to one onto pager pages, both counted from 0.
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Splits the string by recursion into pieces of 3000 characters, one log entry each; a
     * 7000-character body logs 3000, 3000 and 1000 characters. Each piece adds one call frame, so
     * the depth grows with the length divided by 3000. The argument must be non-null.
     */
    public void logLargeString(String str) {
        if (str.length() > 3000) {
            Log.d(TAG, str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.d(TAG, str);
        }
    }

    /**
     * Fills courseTestResult from the test response body. The top-level test fields come first,
     * then each section with its questions, plus a matching bookmark section that holds only the
     * marked questions. Any JSONException drops the rest of the parse and leaves the fields
     * already set in place. getResultPercentile is still called even after a failure, so the tabs
     * appear with partial data.
     */
    private void setCourseTestDetails(String response) {
        try {
            JSONObject testresultObject = new JSONObject(response);
            // The body must be an object holding result.test. If either is missing, nothing below
            // is set and the method goes straight to getResultPercentile.
            JSONObject resultObject = testresultObject.getJSONObject("result");
            JSONObject test = resultObject.getJSONObject("test");
            courseTestResult.setStatus(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(test, "status"));
            courseTestResult.setInterface_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(test, "interface_type"));
            courseTestResult.setIs_question_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(test, "is_question_jump"));
            courseTestResult.setIs_sectional_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(test, "is_sectional_jump"));
            courseTestResult.setTest_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(test, "id"));
            courseTestResult.setIs_pausable(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(test,"is_pausable"));
            courseTestResult.setTime_calculation(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(test,"time_calculation"));
            courseTestResult.setScore(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test, "score"));
            courseTestResult.setTotal_correct(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test, "total_correct"));
            courseTestResult.setTotal_unattempted(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test,"total_unattempted"));
            courseTestResult.setTotal_questions(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test,"total_questions"));
            courseTestResult.setMax_score(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test,"max_score"));
            // has_cut_off is true only when the test has a non-null "cutoff". Only then are the
            // cleared flag, the exam cut-off and the cut-off value read; otherwise those fields
            // keep what they held.
            if (test.has("cutoff")&&!test.isNull("cutoff")) {
                courseTestResult.setCut_off_cleared(JsonUtils.getBooleanValueFromJsonKey(test,"cut_off_cleared"));
                courseTestResult.setHas_cut_off(true);
                courseTestResult.setCut_off_exam(GalbeLiaUtils.checkNullValueAndReturnValue(test,"cut_off_exam"));
                courseTestResult.setCutoff(GalbeLiaUtils.checkNullValueAndReturnValue(test,"cut_off"));
            } else {
                courseTestResult.setHas_cut_off(false);
            }


            // Reset first, so that a missing or null percentile_table leaves an empty list instead
            // of a list from an earlier load of this reused object.
            courseTestResult.setPercentiles(new ArrayList<>());

            if (test.has("percentile_table") && !test.isNull("percentile_table")) {
                JSONArray percentileJSONarray = test.getJSONArray("percentile_table");
                courseTestResult.setPercentiles(GalbeLiaUtils.getPercentileFromJsonArray(percentileJSONarray));
            }


            courseTestResult.setPercentile(GalbeLiaUtils.checkNullValueAndReturnValue(test,"percentile"));
            courseTestResult.setTime_elapsed(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(test,"time_elapsed"));

            // Sections and bookmark sections are replaced only when "sections" exists and the
            // whole loop finishes. Both are set after the loop, so a JSONException inside any
            // section or question leaves both with their earlier values.
            if (resultObject.has("sections")) {
                JSONArray sectionsJSONArray = resultObject.getJSONArray("sections");
                ArrayList<TestSection> sections = new ArrayList<>();
                ArrayList<TestSection> bookmarkSections = new ArrayList<>();
                // Each section yields a pair: the full section and a bookmark section with the
                // same name. Both lists therefore stay index-aligned even when a section has no
                // marked questions.
                for (int i = 0; i < sectionsJSONArray.length(); i++) {
                    TestSection section = new TestSection();
                    TestSection bookmarkSection = new TestSection();
                    // The bookmark section gets its own empty list here because marked questions
                    // are added to it further down.
                    bookmarkSection.setTestQuestions(new ArrayList<>());
                    JSONObject sectionJSONObject = sectionsJSONArray.getJSONObject(i);
                    section.setName(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionJSONObject,"name"));
                    bookmarkSection.setName(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionJSONObject,"name"));
                    section.setMax_score(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"max_score"));
                    section.setScore(GalbeLiaUtils.checkNullValueAndReturnValue(sectionJSONObject,"score"));
                    section.setTotal_questions(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"total_questions"));
                    section.setTotal_correct(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "total_correct"));
                    section.setTotal_incorrect(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "total_incorrect"));
                    section.setTotal_unattempted(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"total_unattempted"));
                    // Section cut-off fields depend on the test-level "cutoff", not on the
                    // section's own keys, so every section gets the same has_cut_off value.
                    if (test.has("cutoff")&&!test.isNull("cutoff")) {
                        section.setCut_off_cleared(JsonUtils.getBooleanValueFromJsonKey(sectionJSONObject,"cut_off_cleared"));
                        section.setHas_cut_off(true);
                        section.setCut_off_exam(GalbeLiaUtils.checkNullValueAndReturnValue(sectionJSONObject,"cut_off_exam"));
                        section.setCut_off(GalbeLiaUtils.checkNullValueAndReturnValue(sectionJSONObject,"cutoff"));
                    } else {
                        section.setHas_cut_off(false);
                    }
                    // Same reset as the test-level percentile list, so each section has an empty
                    // list when its table is absent or null.
                    section.setPercentiles(new ArrayList<>());
                    if (sectionJSONObject.has("percentile_table") && !sectionJSONObject.isNull("percentile_table")) {
                        JSONArray percentileJSONarray = sectionJSONObject.getJSONArray("percentile_table");
                        section.setPercentiles(GalbeLiaUtils.getPercentileFromJsonArray(percentileJSONarray));
                    }
                    section.setPercentile(GalbeLiaUtils.checkNullValueAndReturnValue(sectionJSONObject,"percentile"));
                    section.setElapsed_time(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"time_elapsed"));
                    section.setAverage_marks(GalbeLiaUtils.checkNullValueAndReturnValue(sectionJSONObject,"average_marks"));

                    //metrics
                    section.setEasy_correct(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"easy_correct"));
                    section.setEasy_incorrect(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"easy_incorrect"));
                    section.setEasy_unattempted(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "easy_unattempted"));
                    section.setEasy_correct_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "easy_correct_time_spent"));
                    section.setEasy_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "easy_time_spent"));
                    section.setHard_correct(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"hard_correct"));
                    section.setHard_incorrect(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"hard_incorrect"));
                    section.setHard_unattempted(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "hard_unattempted"));
                    section.setHard_correct_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "hard_correct_time_spent"));
                    section.setHard_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "hard_time_spent"));
                    section.setMedium_correct(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"medium_correct"));
                    section.setMedium_incorrect(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject,"medium_incorrect"));
                    section.setMedium_unattempted(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "medium_unattempted"));
                    section.setMedium_correct_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "medium_correct_time_spent"));
                    section.setMedium_time_spent(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionJSONObject, "medium_time_spent"));


                    if (sectionJSONObject.has("questions")) {
                        JSONArray questionsJSONarray = sectionJSONObject.getJSONArray("questions");
                        // Question numbers restart at 1 in every section.
                        for (int j1 = 0; j1 < questionsJSONarray.length(); j1++) {
                            JSONObject questionsJSONObject = questionsJSONarray.getJSONObject(j1);

                            TestQuestion question = new TestQuestion();

                            // The correct answer may arrive as a string or an integer. An integer
                            // 3 becomes "3", while any other type, such as an array, leaves it
                            // unset.
                            if (questionsJSONObject.has("correct_answer")&&!questionsJSONObject.isNull("correct_answer")){
                                JSONObject correct_answer = questionsJSONObject.getJSONObject("correct_answer");
                                if (!correct_answer.isNull("answer") && correct_answer.get("answer") instanceof String)
                                    question.setCorrect_answer(correct_answer.getString("answer"));
                                if (!correct_answer.isNull("answer") && correct_answer.get("answer") instanceof Integer)
                                    question.setCorrect_answer("" + correct_answer.getInt("answer"));
                            }

                            //metrics
                            if (questionsJSONObject.has("topic")){
                                // Category and sub-category are read from the nested topic object
                                // only when "topic" exists.
                                JSONObject topic = questionsJSONObject.getJSONObject("topic");
                                question.setTopic_category(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(topic, "category"));
                                question.setTopic_sub_category(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(topic,"sub_category"));

                            }
                            question.setTime_elapsed(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(questionsJSONObject, "time_spent"));
                            question.setNegative_marks(GalbeLiaUtils.checkNullValueAndReturnValue(questionsJSONObject, "negative_marks"));
                            question.setPositive_marks(GalbeLiaUtils.checkNullValueAndReturnValue(questionsJSONObject, "positive_marks"));
                            // getString throws when "status" is missing, which ends the parse at
                            // this question; question_text below behaves the same way.
                            question.setStatus(questionsJSONObject.getString("status"));
                            QuestionNumber questionNumber = new QuestionNumber();
                            // One-based position within the section, so the third question gets
                            // the id "3".
                            questionNumber.setId(String.valueOf(j1 + 1));
                            questionNumber.setAnswered_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionsJSONObject, "status"));
                            questionNumber.setIs_marked(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(questionsJSONObject, "is_marked"));
                            question.setIs_marked(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(questionsJSONObject,"is_marked"));
                            question.setIs_correct(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(questionsJSONObject, "is_correct"));
                            question.setSolution(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionsJSONObject,"solution"));
                            section.getQuestionNumbers().add(questionNumber);
                            // A question without a "passage" object gets an empty passage rather
                            // than a leftover value.
                            if (questionsJSONObject.has("passage")) {
                                JSONObject passageJSONObject = questionsJSONObject.getJSONObject("passage");
                                question.setPassage(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(passageJSONObject,"passage"));

                            } else {
                                question.setPassage("");
                            }
                            question.setTitle(questionsJSONObject.getString("question_text"));
                            // The type is set only when question_type exists; the type checks
                            // below read it.
                            if (questionsJSONObject.has("question_type")) {
                                JSONObject questionTypeJSONObject = questionsJSONObject.getJSONObject("question_type");
                                question.setQuestion_type_label(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionTypeJSONObject,"label"));
                                question.setType(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionTypeJSONObject,"value"));
                            }

                            question.setQuestion_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionsJSONObject,"id"));
                            // An empty string means no response. An integer answer becomes its
                            // decimal text, so 2 becomes "2", and a value of any type other than
                            // an integer or an array is read through getString.
                            String selected_answer = "";
                            if (questionsJSONObject.has("response")&&!questionsJSONObject.isNull("response")) {
                                JSONObject responseJSONObject = questionsJSONObject.getJSONObject("response");
                                if (responseJSONObject != null && responseJSONObject.has("answer")) {
                                    if (responseJSONObject.get("answer") instanceof Integer)
                                        selected_answer = "" + responseJSONObject.getInt("answer");
                                    else {
                                        // An array such as [1, 3] builds "A,C," with a trailing
                                        // comma. An empty entry adds only a comma, so ["", 2]
                                        // gives ",B,", and a non-numeric entry is printed and also
                                        // adds only a comma. An entry of 0 gives index -1, for
                                        // which getCharForNumber returns null, and this is
                                        // appended as the text "null".
                                        if (responseJSONObject.get("answer") instanceof JSONArray) {
                                            JSONArray jsonArray = responseJSONObject.getJSONArray("answer");
                                            selected_answer = "";
                                            // answers given as 1-based option numbers become option letters
                                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                                if (jsonArray.get(i1).toString().isEmpty())
                                                    selected_answer += ",";
                                                else {
                                                    try {
                                                        selected_answer += getCharForNumber(Integer.parseInt(jsonArray.get(i1).toString()) - 1) + ",";
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                        selected_answer += ",";
                                                    }
                                                }
                                            }
                                        } else {
                                            selected_answer = responseJSONObject.getString("answer");
                                        }
                                    }
                                }
                            }
                            // For single-choice questions, an option is marked selected when its
                            // 1-based position equals the numeric answer, so "2" selects the
                            // second option. The answer must parse as an integer here, because the
                            // JSONException handler does not catch a NumberFormatException.
                            if (question.getType().equals("mcq_single")) {
                                if (questionsJSONObject.has("answer_options")) {
                                    JSONObject answerOptionsJSONObject = questionsJSONObject.getJSONObject("answer_options");
                                    if (answerOptionsJSONObject.has("options")) {
                                        JSONArray optionsJSONArray = answerOptionsJSONObject.getJSONArray("options");
                                        ArrayList<TestOptions> options = new ArrayList<>();
                                        for (int l1 = 0; l1 < optionsJSONArray.length(); l1++) {
                                            JSONObject optionJSONObject = optionsJSONArray.getJSONObject(l1);
                                            TestOptions option = new TestOptions();
                                            // Option ids arrive as strings in the JSON and are
                                            // parsed to integers.
                                            option.setId(Integer.valueOf(optionJSONObject.getString("id")));
                                            option.setValue(optionJSONObject.getString("value"));
                                            options.add(option);
                                            // Selection follows list position, not the option id.
                                            if (!selected_answer.isEmpty())
                                                if (Integer.valueOf(selected_answer) == (l1 + 1))
                                                    option.setSelected(true);
                                        }
                                        question.setTestOptions(options);
                                    }
                                } else {
                                    question.setTestOptions(new ArrayList<>());
                                }
                                question.setAnswer(selected_answer);
                            } else if (question.getType().equals("chooseorder")) {
                                if (questionsJSONObject.has("answer_options")) {
                                    JSONObject answerOptionsJSONObject = questionsJSONObject.getJSONObject("answer_options");
                                    if (answerOptionsJSONObject.has("options")) {
                                        JSONArray optionsJSONArray = answerOptionsJSONObject.getJSONArray("options");
                                        ArrayList<TestOptions> options = new ArrayList<>();
                                        for (int l1 = 0; l1 < optionsJSONArray.length(); l1++) {
                                            JSONObject optionJSONObject = optionsJSONArray.getJSONObject(l1);
                                            TestOptions option = new TestOptions();
                                            option.setId(Integer.valueOf(optionJSONObject.getString("id")));
                                            option.setValue(optionJSONObject.getString("value"));
                                            options.add(option);
                                        }
                                        question.setTestOptions(options);
                                    }
                                } else {
                                    question.setTestOptions(new ArrayList<>());
                                }
                                question.setAnswer(selected_answer);
                            } else {
                                question.setAnswer(selected_answer);
                                question.setTestOptions(new ArrayList<>());
                            }
                            // A marked question is the same object in the section and in its
                            // bookmark section.
                            if (question.isIs_marked()) {
                                bookmarkSection.getTestQuestions().add(question);
                            }
                            section.getTestQuestions().add(question);
                        }
                    }
                    sections.add(section);
                    bookmarkSections.add(bookmarkSection);
                }
                // Reached only when every section parsed without a JSONException.
                courseTestResult.setSections(sections);
                courseTestResult.setBookmarksections(bookmarkSections);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getResultPercentile();
    }

    /**
     * The action-bar home button goes back. True is returned for every item, so each menu event
     * counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    // Maps each base-26 digit of the number to a letter starting at 'A'
    public static String getCharForNumber(int i) {
        // Negative input returns null.
        if (i < 0)
            return null;
        // Each digit of the base-26 form maps to 'A' plus that digit: 0 gives "A", 25 gives "Z",
        // and 26, written "10" in base 26, gives "BA".
        char[] b = Integer.toString(i, 26).toCharArray();
        String result = "";
        for (char c : b)
            result += String.valueOf((char) (Integer.parseInt(Character.toString(c), 26) + 65));
        return result;
    }
    /**
     * Posts an error text as form fields: the user id, a fixed "api_error" type, the text and the
     * stored device description. Any exception or out-of-memory error raised while building or
     * queuing the request is caught and printed, so it does not reach the caller.
     */
    private void sendLogs(String sentLogs) {
        try {
            String paper = Paper.book().read("android_dump");
            if (paper != null && !paper.isEmpty()) {
                details = paper;
            }
            RequestQueue requestQueue = App.requestQueue(TestResultActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learningportal.example/api/error_logs.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("data", "onResponse: " + response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error != null && error.networkResponse != null) {
                            String response = new String(error.networkResponse.data, "UTF-8");
                            Log.e("error_message", response);
                        } else {
                            Log.d("data", "onErrorResponse: ");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The user id is read when Volley builds the body; a User built from the email
                    // alone sends whatever id that User holds.
                    Log.d("data", "getParams: " + user.getUser_id());

                    params.put("userid", user.getUser_id());
                    params.put("logtype", "api_error");
                    // Single quotes are removed from the text, so "can't" is sent as "cant".
                    params.put("log", sentLogs.replaceAll("'", ""));
                    params.put("device_description", details);
                    return params;
                }
            };

            // Same 120 s, 3-retry, backoff-2 policy as the test requests.
            stringRequest.setRetryPolicy(new

                    DefaultRetryPolicy(
                    120000,
                    3,
                    2f));

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one of six result fragments per page position and passes each one the shared
     * courseTestResult. The page count is fixed when the adapter is created.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int mNumOfTabs) {
            super(fm);
            this.mNumOfTabs = mNumOfTabs;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // A position outside tab_titles is caught and gets an empty title. With the count
                // of six taken from the tabs, positions stay within the array.
                return tab_titles[position];
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 to 5 pick their own fragment, and every other position, 0 included,
            // falls to the overall report. A new fragment is built each time the adapter asks for
            // a page.
            if (position == 1) {
                sectionalReportFragment = new SectionalReportFragment();
                sectionalReportFragment.setCourseTestResult(courseTestResult);
                return sectionalReportFragment;
            } else if (position == 2) {
                topicReportFragment = new TopicReportFragment();
                topicReportFragment.setCourseTestResult(courseTestResult);
                return topicReportFragment;
            } else if (position == 3) {
                graphFragment = new GraphFragment();
                graphFragment.setCourseTestResult(courseTestResult);
                return graphFragment;
            } else if (position == 4) {
                solutionTestFragment = new SolutionTestFragment();
                solutionTestFragment.setCourseTestResult(courseTestResult);
                return solutionTestFragment;
            } else if (position == 5) {
                bookMarkFragment = new BookMarkFragment();
                bookMarkFragment.setCourseTestResult(courseTestResult);
                return bookMarkFragment;
            } else {
                overallReportFragment = new OverallReportFragment();
                overallReportFragment.setCourseTestResult(courseTestResult);
                return overallReportFragment;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
