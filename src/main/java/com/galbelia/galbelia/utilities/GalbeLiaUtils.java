package com.galbelia.galbelia.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.galbelia.galbelia.data.Percentile;
import com.galbelia.galbelia.data.TestOptions;
import com.galbelia.galbelia.data.TopicTest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * App-wide helpers: null-safe JSON readers, the option lists of a test question with its saved
 * answer applied, result parsing pieces, the network error toast, the connectivity check and
 * text formatting.
 */
public class GalbeLiaUtils {

    /**
     * Reads a number as a double; an absent key or JSON null gives 0.0.
     */
    public static double checkNullValueAndReturnValue(JSONObject jsonObject, String key) {
        // isNull is true for an absent key and for JSON null.
        if (jsonObject.isNull(key)) {
            return 0.0;
        }
        // Numeric text such as "12.5" gives 12.5; other text gives 0.0.
        return jsonObject.optDouble(key, 0.0);
    }

    public static String checkNullValueOfStringAndReturnValue(JSONObject jsonObject, String key) {
        return JsonUtils.getJsonValueFromKey(jsonObject, key);
    }

    /**
     * A fractional number is truncated, so a score of 42.5 gives 42.
     */
    public static int checkNullValueOfIntAndReturnValue(JSONObject jsonObject, String key) {
        // The truncation is toward zero, so -2.7 gives -2.
        return JsonUtils.getIntegerValueFromJsonKey(jsonObject, key);
    }

    public static boolean checkNullValueOfBooleanAndReturnValue(JSONObject jsonObject, String key) {
        return JsonUtils.getBooleanValueFromJsonKey(jsonObject, key);
    }

    /**
     * Reads key from the object held under objectKey, for example the "value" of "question_type";
     * "" when that object is absent, JSON null or not an object.
     */
    public static String checkIfJsonObjectExistsAndReturnStringKey(JSONObject jsonObject, String objectKey, String key) {
        // optJSONObject gives null for an absent key, JSON null or a value that is not an object.
        JSONObject object = jsonObject.optJSONObject(objectKey);
        if (object == null) {
            return "";
        }
        return checkNullValueOfStringAndReturnValue(object, key);
    }

    /**
     * The saved answer of a question, from its "response":{"answer":...}, as text: an option id
     * "2", a list "[1,3]" or "[2,1,\"\"]", or typed text. "" when there is no saved answer.
     */
    public static String getAnswerResponseTest(JSONObject question) throws JSONException {
        JSONObject response = question.optJSONObject("response");
        // An absent "response", an absent "answer" and a JSON null answer all mean no saved
        // answer.
        if (response == null || response.isNull("answer")) {
            return "";
        }
        // A JSONArray prints compact, so the multiple and choose-order readers can rely on the
        // leading "[".
        return response.get("answer").toString();
    }

    /**
     * Single choice: the option whose id equals the saved answer is selected.
     */
    public static ArrayList<TestOptions> getTestQuestionOptions(JSONObject question, String answer) throws JSONException {
        ArrayList<TestOptions> testOptions = getOptions(question);
        for (TestOptions testOption : testOptions) {
            // The match is exact text: a saved "2.0" or " 2" selects nothing.
            testOption.setSelected(String.valueOf(testOption.getId()).equals(answer));
        }
        return testOptions;
    }

    /**
     * Multiple choice: the saved answer lists the 1-based positions of the ticked options, so
     * [1,3] selects the first and the third option.
     */
    public static ArrayList<TestOptions> getTestQuestionOptionsMultiple(JSONObject question, String answer) throws JSONException {
        ArrayList<TestOptions> testOptions = getOptions(question);
        // An answer not starting with "[", such as "" or a single id, selects nothing; malformed
        // array text throws JSONException.
        if (answer.startsWith("[")) {
            JSONArray positions = new JSONArray(answer);
            for (int i = 0; i < positions.length(); i++) {
                // optInt gives 0 for a non-number, and the range check drops it and any position
                // past the list, so an answer longer than the options does not throw.
                int position = positions.optInt(i);
                if (position > 0 && position <= testOptions.size()) {
                    // Positions count in list order, not option ids.
                    testOptions.get(position - 1).setSelected(true);
                }
            }
        }
        return testOptions;
    }

    /**
     * Choose order: the saved answer holds, per option in display order, its chosen place, so
     * [2,1,""] gives the orders 2, 1 and 0 (no place).
     */
    public static ArrayList<TestOptions> getTestQuestionOptionChooseOrder(JSONObject question, String answer) throws JSONException {
        ArrayList<TestOptions> testOptions = getOptions(question);
        if (answer.startsWith("[")) {
            JSONArray orders = new JSONArray(answer);
            // Surplus entries on either side are skipped; options past the answer's end keep order
            // 0.
            for (int i = 0; i < testOptions.size() && i < orders.length(); i++) {
                // optInt("") gives 0, the value for no place.
                testOptions.get(i).setOrder(orders.optInt(i));
            }
        }
        return testOptions;
    }

    /**
     * The options of "answer_options":{"options":[{"id","value"}]} in their order, none selected;
     * an empty list when the question has none.
     */
    private static ArrayList<TestOptions> getOptions(JSONObject question) throws JSONException {
        ArrayList<TestOptions> testOptions = new ArrayList<>();
        JSONObject answerOptions = question.optJSONObject("answer_options");
        // Checking with optJSONArray first gives an empty list for a missing or non-array
        // "options" instead of an exception from getJSONArray.
        if (answerOptions == null || answerOptions.optJSONArray("options") == null) {
            return testOptions;
        }
        JSONArray options = answerOptions.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            TestOptions testOption = new TestOptions();
            // getInt throws when an option has no numeric id, failing the whole question.
            testOption.setId(option.getInt("id"));
            testOption.setValue(checkNullValueOfStringAndReturnValue(option, "value"));
            testOptions.add(testOption);
        }
        return testOptions;
    }

    /**
     * One Percentile per {marks, percentile} entry, in the array's order.
     */
    public static ArrayList<Percentile> getPercentileFromJsonArray(JSONArray jsonArray) throws JSONException {
        ArrayList<Percentile> percentiles = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing marks or percentile reads as 0.0.
            percentiles.add(new Percentile(checkNullValueAndReturnValue(jsonObject, "marks"),
                    checkNullValueAndReturnValue(jsonObject, "percentile")));
        }
        return percentiles;
    }

    /**
     * One topic row of the result: accuracy is a fraction from 0 to 1, the times are seconds.
     */
    public static TopicTest getDetailsOfTestResultTopic(JSONObject jsonObject) {
        TopicTest topicTest = new TopicTest();
        topicTest.setQuestion_category(checkNullValueOfStringAndReturnValue(jsonObject, "question_category"));
        topicTest.setQuestion_sub_category(checkNullValueOfStringAndReturnValue(jsonObject, "question_sub_category"));
        topicTest.setTotal_count(checkNullValueOfIntAndReturnValue(jsonObject, "total_count"));
        topicTest.setTotal_count_true(checkNullValueOfIntAndReturnValue(jsonObject, "total_count_true"));
        topicTest.setTotal_time_spent(checkNullValueOfIntAndReturnValue(jsonObject, "total_time_spent"));
        // Read as a double because an int read would truncate 0.75 to 0.
        topicTest.setAccuracy(checkNullValueAndReturnValue(jsonObject, "accuracy"));
        topicTest.setAvg_time(checkNullValueOfIntAndReturnValue(jsonObject, "avg_time"));
        return topicTest;
    }

    /**
     * Shows a short toast saying why a request failed, on the application context kept by
     * FacebookSdk.
     */
    public static void showError(VolleyError error) {
        String message;
        // NoConnectionError and TimeoutError are checked before networkResponse, since they
        // usually carry none.
        if (error instanceof NoConnectionError) {
            message = "No Internet Connection";
        } else if (error instanceof TimeoutError) {
            message = "Connection Timed Out, Please Try Again";
        } else if (error != null && error.networkResponse != null) {
            message = "Server Error " + error.networkResponse.statusCode + ", Please Try Again";
        } else {
            message = "Something Went Wrong, Please Try Again";
        }
        // The application context needs no Activity, so this can be called from any request
        // callback.
        Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean amIConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; a network still connecting is not counted.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Upper-cases the first letter of every space-separated word and keeps the rest, so
     * "cat mock tests" gives "Cat Mock Tests".
     */
    public static String capitalizeEveryWord(String text) {
        if (text == null) {
            return "";
        }
        // split keeps empty words between double spaces, so "a  b" gives "A  B", but drops
        // trailing ones, so "a " gives "A".
        String[] words = text.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            if (!words[i].isEmpty()) {
                // The rest of each word keeps its case, so "NMAT tests" gives "NMAT Tests".
                builder.append(words[i].substring(0, 1).toUpperCase()).append(words[i].substring(1));
            }
        }
        return builder.toString();
    }

    /**
     * Whole seconds as hours, minutes and seconds: 3725 gives "01:02:05".
     */
    public static String getTimeFromSeconds(long seconds) {
        // Hours do not wrap at 24: 90000 gives "25:00:00". Locale.ENGLISH keeps ASCII digits
        // whatever the device locale.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
