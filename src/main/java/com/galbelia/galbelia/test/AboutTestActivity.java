/*
 * Shows a test's instructions and sends the user on to the right test screen. onCreate reads the
 * CourseTest from the intent and the user from Paper storage, sets up the start button, then calls
 * getTestData. getTestData POSTs to the validate endpoint. If the reply reports an existing test,
 * it jumps straight to the result screen or back into TakeTestActivity. Otherwise it fills
 * courseTestDetails and the instruction HTML, which the start button later passes on. Failed
 * validate calls are reported through sendLogs to a separate logging endpoint, using the user and
 * device details kept in fields.
 */
package com.galbelia.galbelia.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.TestSection;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutTestActivity extends AppCompatActivity {

    public String TAG = "AboutTest";
    WebView test_details;
    Button start_test;
    RelativeLayout progress;
    CourseTestDetails courseTestDetails;
    /**
     * Built up as HTML by getTestData: a head with an image style first, then each instruction
     * entry. The finished string is shown in the WebView and stored in courseTestDetails.
     */
    String instructions = "";
    User user;
    TestSection testSection;
    CourseTest courseTest;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_test);

        // Must run before the Paper.book() reads below and in sendLogs.
        Paper.init(this);

        test_details = findViewById(R.id.test_details);
        start_test = findViewById(R.id.start_test);
        progress = findViewById(R.id.progress);
        // Starts empty, so interface_type is null and start clicks do nothing until a validate
        // reply fills it in.
        courseTestDetails = new CourseTestDetails();

        // courseTest is only set when the "test" extra is present. getParams and the response
        // handler read it later.
        if (getIntent() != null && getIntent().hasExtra("test")) {
            courseTest = (CourseTest) getIntent().getSerializableExtra("test");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(courseTest.getTest_name());
            }
        }

        // Prefers the stored user JSON. Otherwise it builds a User holding only the stored email,
        // so fields such as the user id stay unset for that user.
        String value = Paper.book().read("user");
        if (value != null && !value.isEmpty()) {
            user = new Gson().fromJson(value, User.class);
        } else {
            String email = Paper.book().read("email");
            user = new User();
            user.setUser_email(email);
        }

        start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "nmat" tests go to section order selection first; any other interface type opens
                // TakeTestActivity directly. Both receive the filled details under "test_details",
                // and this screen finishes so back does not return here.
                if (courseTestDetails != null && courseTestDetails.getInterface_type() != null) {
                    Log.d(TAG, "onClick: " + courseTestDetails.getInterface_type());
                    if (courseTestDetails.getInterface_type().equals("nmat")) {
                        finish();
                        startActivity(new Intent(AboutTestActivity.this, TestOrderSelectionActivity.class).putExtra("test_details", courseTestDetails));
                    } else {
                        finish();
                        startActivity(new Intent(AboutTestActivity.this, TakeTestActivity.class).putExtra("test_details", courseTestDetails));
                    }
                }
            }
        });
        getTestData();


    }

    private void getTestData() {
        // Sizes images to 95% of the viewport width so wide instruction images fit the WebView.
        instructions = instructions + "<html><head><style>img{width: 95vw;}</style></head><body>";

        RequestQueue requestQueue = App.requestQueue(AboutTestActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://testengine.example/usertest/validate/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObject, "message");
                    // An exact text match on the server message picks the branch. A completed test
                    // with a non-empty id opens the result screen. Every other reply with this
                    // message (incomplete, keys absent, empty id) falls through to resume in
                    // TakeTestActivity with the raw CourseTest under "test".
                    if (message.equals("Existing test found, Continue!")) {
                        if (jsonObject.has("result")) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            if (result.has("test")) {
                                JSONObject test = result.getJSONObject("test");
                                if (test.has("is_complete")) {
                                    boolean is_complete = JsonUtils.getBooleanValueFromJsonKey(test, "is_complete");
                                    if (is_complete) {
                                        // The server's id replaces the one sent, so the result
                                        // screen gets the id of the existing attempt.
                                        String testId = JsonUtils.getJsonValueFromKey(test, "id");
                                        courseTest.setTest_id(testId);
                                        Log.d(TAG, "onResponse: " + courseTest.getTest_id());
                                        if (courseTest.getTest_id() != null && !courseTest.getTest_id().isEmpty()) {
                                            startActivity(new Intent(AboutTestActivity.this, TestResultActivity.class)
                                                    .putExtra("courseTestName", courseTest.getTest_name())
                                                    .putExtra("courseTestId", courseTest.getTest_id()));
                                            finish();
                                            // Returning here skips the resume path below and the
                                            // progress hiding, since this screen is closing
                                            // anyway.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        finish();
                        startActivity(new Intent(AboutTestActivity.this, TakeTestActivity.class).putExtra("test", courseTest));
                    } else {
                        // On this path "result" and "test" are required; if either is missing,
                        // getJSONObject throws and the catch leaves the details half-filled and
                        // tells the user. The start button then stays inert because
                        // interface_type is null.
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        JSONObject testObject = resultObj.getJSONObject("test");
                        // Each check helper reads one key from the test object, so absent flags
                        // still get a value instead of throwing.
                        courseTestDetails.setTest_name(courseTest.getTest_name());
                        courseTestDetails.setStatus(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(testObject, "status"));
                        courseTestDetails.setInterface_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(testObject, "interface_type"));
                        courseTestDetails.setIs_sectional_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(testObject, "is_sectional_jump"));
                        courseTestDetails.setIs_question_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(testObject, "is_question_jump"));
                        courseTestDetails.setTest_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(testObject, "test_id"));
                        courseTestDetails.setIs_pausable(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(testObject, "is_pausable"));
                        courseTestDetails.setTime_calculation(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(testObject, "time_calculation"));

                        if (testObject.has("instructions")) {
                            // Entries are joined with no separator; for example ["<p>A</p>",
                            // "<p>B</p>"] appends "<p>A</p><p>B</p>" after the head.
                            JSONArray instr = testObject.getJSONArray("instructions");
                            for (int i = 0; i < instr.length(); i++) {
                                instructions = instructions + instr.get(i);

                            }
                        }

                        // "sections" is required here: without it getJSONArray throws, and the
                        // catch reports the error with the sections unset.
                        JSONArray sections = testObject.getJSONArray("sections");
                        // Only id and name are kept per section; the list order is the server's,
                        // which TestOrderSelectionActivity later turns into index digits.
                        ArrayList<TestSection> testSections = new ArrayList<>();
                        for (int z = 0; z < sections.length(); z++) {
                            JSONObject sectionObject = sections.getJSONObject(z);
                            TestSection testSection = new TestSection();
                            testSection.setId(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionObject, "id"));
                            testSection.setName(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionObject, "name"));
                            testSections.add(testSection);
                        }
                        courseTestDetails.setSections(testSections);
                        courseTestDetails.setInstructions(instructions);
                        // With no base URL the assembled string is the page content as it is: '#' and
                        // '%' are not read as parts of a URL.
                        test_details.loadDataWithBaseURL(null, instructions, "text/html", "UTF-8", null);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are wrapped as a Volley ParseError so the shared error
                    // display handles them like network errors.
                    GalbeLiaUtils.showError(new ParseError(e));
                }
                // Reached after both a successful parse and a caught parse error, so the spinner
                // never stays up on those paths.
                progress.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                if (error != null && error.networkResponse != null) {
                    try {
                        // The error body is decoded as UTF-8 and appended to the endpoint URL to
                        // form the log text. A failure with no response logs a fixed "no response"
                        // suffix instead.
                        String errorMessage = new String(error.networkResponse.data, "UTF-8");
                        sendLogs("https://testengine.example/usertest/validate/" + errorMessage);
                        Log.e("error_message", errorMessage);
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    sendLogs("https://testengine.example/usertest/validate/no response");
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the validate call. test_id is sent only when non-empty, so a
                // first visit is looked up by name and email alone, and is_admin is always "0".
                Map<String, String> param = new HashMap<>();
                param.put("operation", "read");
                param.put("test_name", courseTest.getTest_name());
                if (courseTest.getTest_id() != null && !courseTest.getTest_id().isEmpty()) {
                    param.put("test_id", courseTest.getTest_id());
                }
                param.put("email", user.getUser_email());
                param.put("is_admin", "0");
                Log.d(TAG, "getParams: " + param.toString());

                return param;
            }
        };
        // A 120000 ms timeout with 3 retries and a backoff multiplier of 2.0. Volley adds
        // multiplier × current timeout on each retry, so the second attempt waits 360000 ms
        // (120000 + 2.0 × 120000).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                3,
                2.0f));
        requestQueue.add(stringRequest);

    }

    /**
     * Closes this screen and opens the given activity, passing the details under "courseDetails",
     * a different key from the "test_details" used by the start button.
     */
    private void startActivity(Class activity_class) {
        finish();
        startActivity(new Intent(AboutTestActivity.this, activity_class).putExtra("courseDetails", courseTestDetails));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow behaves like back. Returning true for every item marks all menu
        // selections as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    //utility method to write all our logs fully
    public void logLargeString(String str) {
        // Splits long text into 3000-character log entries by recursing on the rest. For example,
        // 7000 characters log as 3000, 3000 and 1000.
        if (str.length() > 3000) {
            Log.d(TAG, str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.d(TAG, str); // continuation
        }
    }


    /**
     * Device description sent with each log. It stays "" until a non-empty "android_dump" is
     * stored, and keeps the last value read across calls.
     */
    String details = "";

    //log error logs
    private void sendLogs(final String data) {
        try {
            String device_details = Paper.book().read("android_dump");
            if (device_details != null && !device_details.isEmpty()) {
                details = device_details;
            }
            RequestQueue requestQueue = App.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://logs.example/api/error_logs.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("data", "onResponse: " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error != null && error.networkResponse != null) {
                            String errorMessage = new String(error.networkResponse.data, "UTF-8");

                            Log.e("error_message", errorMessage);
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
                    Map<String, String> params = new HashMap<String, String>();
                    Log.d("data", "getParams: " + user.getUser_id());

                    params.put("userid", user.getUser_id());
                    params.put("logtype", "api_error");
                    // Apostrophes are removed from the log text before it is posted.
                    params.put("log", data.replaceAll("'", ""));
                    params.put("device_description", details);

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    3,
                    2.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

}
