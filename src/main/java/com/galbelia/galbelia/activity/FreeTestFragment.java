/*
 * Shows a two-column grid of test categories and free tests, then registers a user by phone, email
 * and OTP before opening the test they picked. On creation it reads a stored user from Paper and
 * calls getTestCategories. Only when that request succeeds does it call getFreeTestData, which
 * appends free-test entries to the same list, so categories come before tests. A tap reaches
 * onTakeTest, which either calls sendTest directly or shows a dialog whose buttons drive sendOtp
 * and then verifyOtp; these share rowId, testCategory and the dialog's views through fields. Each
 * successful path splits a test URL's last two segments into a CourseTest and starts
 * AboutTestActivity with it.
 */
package com.galbelia.galbelia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.TestCategoryArrayAdapter;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.TestCategory;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the adapter as its click listener, so onTakeTest receives the tapped position in
 * testCategories.
 */
public class FreeTestFragment extends Fragment implements TestCategoryArrayAdapter.OnItemClickListener {

    /**
     * The adapter is given this same list object, so both fetches append to it in place and then
     * call notifyDataSetChanged rather than building a new list.
     */
    private ArrayList<TestCategory> testCategories;
    TestCategoryArrayAdapter testCategoryArrayAdapter;
    RecyclerView test_category_rv;
    /**
     * Item last tapped in onTakeTest; the request builders in sendTest, sendOtp and verifyOtp read
     * its URL, so it must be set before any of them runs.
     */
    private TestCategory testCategory;
    CourseTest courseTest;
    ProgressBar progressBar;
    Context context;
    /**
     * Stays null when Paper holds no non-empty "user" string; onTakeTest then always takes the
     * dialog path.
     */
    User user;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_test, container, false);
        context = inflater.getContext();
        progressBar = view.findViewById(R.id.progress);
        test_category_rv = view.findViewById(R.id.test_category_rv);
        // Paper must be initialised before the Paper.book() read on the next line.
        Paper.init(context);
        String user_string = Paper.book().read("user");
        if (user_string != null && !user_string.isEmpty()) {
            user = new Gson().fromJson(user_string, User.class);
        }
        testCategories = new ArrayList<>();
        testCategoryArrayAdapter = new TestCategoryArrayAdapter(testCategories, context);
        // Two columns, so categories and free tests fill the grid in pairs.
        test_category_rv.setLayoutManager(new GridLayoutManager(context, 2));
        test_category_rv.setAdapter(testCategoryArrayAdapter);
        testCategoryArrayAdapter.setmListener(this);
        // Started last, after the adapter is attached, so the reply's notifyDataSetChanged updates
        // a RecyclerView that is already bound.
        getTestCategories();
        return view;
    }

    /**
     * GETs the category list and keeps only entries whose free_test_count is above zero; for
     * example, counts 3 and 0 keep just the first. On success it chains getFreeTestData. On
     * failure it only hides the spinner and reports through sendLogs, so no free tests are
     * fetched.
     */
    private void getTestCategories() {
        RequestQueue requestQueue = App.requestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://testengineapi.learnhub.example/course/get_course_n_category_list/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "category_list" key throws JSONException, which is caught below;
                    // nothing is added, but the free tests are still fetched.
                    JSONArray jsonArray = jsonObject.getJSONArray("category_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TestCategory category = new TestCategory()
                                .setCategory(JsonUtils.getJsonValueFromKey(obj, "category"))
                                .setId(JsonUtils.getJsonValueFromKey(obj, "id"))
                                .setSub_category(JsonUtils.getJsonValueFromKey(obj, "sub_category"))
                                .createTestCategory();
                        category.setFree_test_count(JsonUtils.getIntegerValueFromJsonKey(obj, "free_test_count"));
                        if (category.getFree_test_count() > 0) {
                            testCategories.add(category);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure; because it starts here, free-test entries are
                // appended after every category from this reply.
                getFreeTestData();
                progressBar.setVisibility(View.GONE);
                testCategoryArrayAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Volley leaves networkResponse null when no HTTP reply arrived, for example
                    // on a timeout, so only a "no response" note is logged.
                    if (error == null || error.networkResponse == null) {
                        sendLogs("api_name " + "https://testengineapi.learnhub.example/course/get_course_n_category_list/" + " no response");
                        return;
                    }
                    // The charset-name String constructor throws a checked
                    // UnsupportedEncodingException, which is why this sits in a try.
                    String errorMsg = new String(error.networkResponse.data, "UTF-8");
                    Log.e("error_message", errorMsg);
                    sendLogs("api_name " + "https://testengineapi.learnhub.example/course/get_course_n_category_list/" + errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        int timeOut = 120000;
        // DefaultRetryPolicy(timeout, retries, multiplier) adds timeout × 2 after each failure:
        // 120 s, then 360 s, 1080 s and 3240 s across the first try and up to three retries.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOut, 3, 2);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Category label given to every free-test entry built in getFreeTestData.
     */
    String test = "CAT";

    /**
     * POSTs an error text, the user id and a device description to a logging endpoint. Any
     * Exception or OutOfMemoryError raised while the request is built and queued is printed
     * instead of reaching the caller.
     */
    private void sendLogs(String error) {
        try {
            String android_data = Paper.book().read("android_dump");
            if (android_data != null && !android_data.isEmpty()) {
                // When nothing is stored under "android_dump", details keeps its earlier value,
                // which starts as "".
                details = android_data;
            }
            RequestQueue requestQueue = App.requestQueue(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learnhub.example/api/error_logs.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("data", "onResponse: " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error == null || error.networkResponse == null) {
                            Log.d("data", "onErrorResponse: ");
                            return;
                        }
                        String errorMsg = new String(error.networkResponse.data, "UTF-8");
                        Log.e("error_message", errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // getParams runs when Volley builds the body, after sendLogs has returned, so
                    // it reads user and details as they are at that moment.
                    params.put("userid", user.getUser_id());
                    params.put("logtype", "api_error");
                    // Single quotes are stripped from the text, so "can't connect" is sent as
                    // "cant connect".
                    params.put("log", error.replaceAll("'", ""));
                    params.put("device_description", details);
                    return params;
                }
            };
            int timeOut = 120000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOut, 3, 2);
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Device description sent with each log; it stays "" unless Paper holds a non-empty
     * "android_dump".
     */
    String details = "";
    /**
     * Set only when onTakeTest takes the dialog path. The sendOtp and verifyOtp callbacks use
     * these views, so those calls depend on the dialog having been built first.
     */
    Dialog dialog_test_number_and_otp;
    Button close, next, change_phone_number, verify_otp;
    EditText number, otp, email_address;
    TextView message;
    LinearLayout layout_enter_num, layout_enter_otp;
    ProgressBar dialog_save_num_pb;
    /**
     * Set from the sendOtp reply and posted back by verifyOtp; if a reply has no "rowId", the
     * previous value or "" is sent.
     */
    String rowId = "";

    @Override
    public void onTakeTest(int position) {
        if (position >= testCategories.size()) {
            return;
        }
        if (context == null) {
            return;
        }
        testCategory = testCategories.get(position);
        // A user who already has a phone number is sent straight on through checkAndUpdateUserLog,
        // without the dialog below.
        if (user != null && user.getUser_phone() != null && !user.getUser_phone().isEmpty() && testCategory.getUrl() != null) {
            // getUrl is checked for null above because both of sendTest's callbacks split that
            // URL.
            sendTest();
            return;
        }
        // dialog asking for phone number and email, then the otp
        dialog_test_number_and_otp = new Dialog(context);
        dialog_test_number_and_otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_test_number_and_otp.setContentView(R.layout.dialog_test_number_and_otp);
        // Back presses and outside touches don't dismiss the dialog; only the close button or a
        // successful verify or send closes it.
        dialog_test_number_and_otp.setCancelable(false);

        layout_enter_num = dialog_test_number_and_otp.findViewById(R.id.layout_enter_num);
        dialog_save_num_pb = dialog_test_number_and_otp.findViewById(R.id.dialog_save_num_pb);
        change_phone_number = dialog_test_number_and_otp.findViewById(R.id.change_phone_number);
        layout_enter_otp = dialog_test_number_and_otp.findViewById(R.id.layout_enter_otp);
        otp = dialog_test_number_and_otp.findViewById(R.id.otp);
        message = dialog_test_number_and_otp.findViewById(R.id.message);
        number = dialog_test_number_and_otp.findViewById(R.id.number);
        email_address = dialog_test_number_and_otp.findViewById(R.id.email_address);
        next = dialog_test_number_and_otp.findViewById(R.id.next);
        close = dialog_test_number_and_otp.findViewById(R.id.close);
        verify_otp = dialog_test_number_and_otp.findViewById(R.id.verify_otp);

        // A known email is prefilled and locked, so only users without one type it in.
        if(user != null && user.getUser_email() != null) {
            email_address.setText(user.getUser_email());
            email_address.setEnabled(false);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please Enter Number", Toast.LENGTH_SHORT).show();
                } else if (email_address.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
                } else {
                    // The email is saved under "email" before the OTP request goes out, whatever
                    // its result.
                    Paper.book().write("email", email_address.getText().toString());
                    sendOtp(number.getText().toString(), email_address.getText().toString());
                }
            }
        });
        verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otp.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_test_number_and_otp != null) {
                    dialog_test_number_and_otp.dismiss();
                }
            }
        });
        // Returns the dialog to the number step and clears the old OTP and message; rowId keeps
        // its value until the next sendOtp reply replaces it.
        change_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp.setText("");
                message.setVisibility(View.GONE);
                dialog_save_num_pb.setVisibility(View.GONE);
                layout_enter_num.setVisibility(View.VISIBLE);
                layout_enter_otp.setVisibility(View.GONE);
            }
        });
        dialog_test_number_and_otp.show();
    }

    /**
     * POSTs the user's id, phone, name and email to a log endpoint. Success and error do the same
     * thing: both open the test, so the log call's outcome never blocks the user. For a URL ending
     * "…/mock-test/42", the test name is "mock-test" and the id is "42".
     */
    private void sendTest() {
        RequestQueue requestQueue = App.requestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learnhub.example/websiteapi/checkAndUpdateUserLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String[] sliced = testCategory.getUrl().split("/");
                courseTest = new CourseTest();
                courseTest.setTest_name(sliced[sliced.length - 2]);
                courseTest.setTest_id(sliced[sliced.length - 1]);
                courseTest.setScheduled_for("");
                courseTest.setCategory("");
                courseTest.setIs_live("");
                courseTest.setStatus("");
                // Null when no dialog has been shown in this fragment yet, for example when a user
                // with a phone goes straight here.
                if (dialog_test_number_and_otp != null) {
                    dialog_test_number_and_otp.dismiss();
                }
                startActivity(new Intent(context, AboutTestActivity.class).putExtra("test", courseTest));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String[] sliced = testCategory.getUrl().split("/");
                courseTest = new CourseTest();
                courseTest.setTest_name(sliced[sliced.length - 2]);
                courseTest.setTest_id(sliced[sliced.length - 1]);
                courseTest.setScheduled_for("");
                courseTest.setCategory("");
                courseTest.setIs_live("");
                courseTest.setStatus("");
                if (dialog_test_number_and_otp != null) {
                    dialog_test_number_and_otp.dismiss();
                }
                startActivity(new Intent(context, AboutTestActivity.class).putExtra("test", courseTest));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user's fields are read when Volley builds the body, not when sendTest is
                // called.
                params.put("ca_user_id", user.getUser_id());
                params.put("ca_phone", user.getUser_phone());
                params.put("ca_user_name", user.getUser_username());
                params.put("ca_email", user.getUser_email());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * GETs the free-test list and appends each item as a TestCategory with category "CAT", id
     * "-1", test_name as sub_category, the test flag set and its url. Error or not, the adapter is
     * notified, so the categories already loaded are shown.
     */
    private void getFreeTestData() {
        RequestQueue requestQueue = App.requestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.learnhub.example/api/fetchFreeTest.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TestCategory category = new TestCategory()
                                .setCategory(test)
                                .setId("-1")
                                .setSub_category(JsonUtils.getJsonValueFromKey(obj, "test_name"))
                                .createTestCategory();
                        category.setTest(true);
                        category.setUrl(JsonUtils.getJsonValueFromKey(obj, "url"));
                        testCategories.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notified even after a parse failure so that categories added earlier still show.
                testCategoryArrayAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                testCategoryArrayAdapter.notifyDataSetChanged();
                GalbeLiaUtils.showError(error);
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the OTP request first but queues it only when testCategory is set. On success the
     * dialog moves to the OTP step even if the reply could not be parsed or had no rowId.
     */
    private void sendOtp(String phone, String email) {
        RequestQueue requestQueue = App.requestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learnhub.example//cuser/temp_test_otp_gen", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("data", "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // rowId is replaced only when the reply carries it; otherwise the earlier
                    // value stays for verifyOtp.
                    if (obj.has("rowId")) {
                        rowId = obj.getString("rowId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog_save_num_pb.setVisibility(View.GONE);
                layout_enter_otp.setVisibility(View.VISIBLE);
                layout_enter_num.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog_save_num_pb.setVisibility(View.GONE);
                GalbeLiaUtils.showError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNumber", phone);
                params.put("emailUser", email);
                // The slug sent is the tapped item's whole URL.
                params.put("testSlugId", testCategory.getUrl());
                params.put("sourceReg", "Free Test App");
                return params;
            }
        };
        if (testCategory == null) {
            return;
        }
        // The spinner is shown just before queueing; both callbacks hide it again.
        dialog_save_num_pb.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }

    private void verifyOtp() {
        RequestQueue requestQueue = App.requestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learnhub.example/cuser/verifyTestOTP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("data", "onResponse: " + response);
                // The phone is filled in only once the OTP is verified (the reply is the test's URL)
                // and only when the stored phone is an empty string. A null phone is left as it is.
                if (user != null && user.getUser_phone() != null && user.getUser_phone().isEmpty() && response.contains("https://")) {
                    user.setUser_phone(number.getText().toString());
                    Paper.book().write("user", new Gson().toJson(user));
                }
                dialog_save_num_pb.setVisibility(View.GONE);
                // The phone save above runs before this branch, so it happens before the test is
                // opened.
                if (response.equals("2")) {
                    message.setVisibility(View.VISIBLE);
                    message.setText("Opps! OTP is already used. Resend OTP and Verify");
                } else if (response.equals("3")) {
                    message.setVisibility(View.VISIBLE);
                    message.setText("Opps! Invalid OTP, Please Try again");
                } else if (response.contains("https://")) {
                    // redirect to test
                    String[] sliced = response.split("/");
                    courseTest = new CourseTest();
                    courseTest.setTest_name(sliced[sliced.length - 2]);
                    courseTest.setTest_id(sliced[sliced.length - 1]);
                    courseTest.setScheduled_for("");
                    courseTest.setCategory("");
                    courseTest.setIs_live("");
                    courseTest.setStatus("");
                    if (dialog_test_number_and_otp != null) {
                        dialog_test_number_and_otp.dismiss();
                    }
                    startActivity(new Intent(context, AboutTestActivity.class).putExtra("test", courseTest));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog_save_num_pb.setVisibility(View.GONE);
                GalbeLiaUtils.showError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // LinkedHashMap keeps insertion order, so the body lists test_slug, sourceReg,
                // rowId and then otp[0], otp[1] and so on, in order.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("test_slug", testCategory.getUrl());
                params.put("sourceReg", "Free Test App");
                params.put("rowId", rowId);
                JSONArray array = new JSONArray();
                String otpVal = otp.getText().toString().trim();
                // one param per otp digit
                String[] otpArr = otpVal.split("");
                for (int i = 0; i < otpArr.length; i++) {
                    // Depending on the runtime, split("") can yield a leading empty element; this
                    // check drops it, so "1234" always gives exactly four digits.
                    if (!otpArr[i].isEmpty()) {
                        array.put(otpArr[i]);
                    }
                }
                // Indices follow the digits' order: "482" becomes otp[0]=4, otp[1]=8, otp[2]=2.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        params.put("otp[" + i + "]", array.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Logs only the parameter names, not the OTP values.
                Log.d("data", "getParams: " + params.keySet().toString());
                return params;
            }
        };

        if (testCategory == null) {
            return;
        }
        // Any message from an earlier attempt is hidden before the new request goes out.
        message.setVisibility(View.GONE);
        dialog_save_num_pb.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }
}
