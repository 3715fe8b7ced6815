/*
 * Shows a two-column grid of a course's tests. The list is filtered on the server by a search
 * query and a status spinner, and, for the "Topicwise" type, filtered locally by six sub-category
 * buttons. The host must call setList and setCourse_name before the view is created, because
 * onCreateView sorts the given list and reads type. Two lists hold the state: overAllCourseTests
 * is what the adapter shows, and tempCoursesTests keeps the last full result that the buttons
 * filter from. Submitting a search or changing the spinner calls getCourseBySearch, which runs one
 * GET request at a time and refills both lists from the JSON array that matches type.
 */
package com.galbelia.galbelia;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.adapter.TestArrayAdapter;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.helper.Utils;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestTypeFragment extends Fragment {

    /**
     * Log tag, used only by the verbal button's per-item debug output.
     */
    private static final String TAG = "TestTypeFrag";
    /**
     * Taken from the inflater in onCreateView; the request queue and adapter both use it, so it is
     * null until the view exists.
     */
    Context context;

    RecyclerView course_test_rv;
    SearchView searchView;
    /**
     * The adapter is built on this exact list object, so every later change clears and refills it
     * in place and then notifies the adapter; assigning a new list after onCreateView would leave
     * the grid showing the old one.
     */
    ArrayList<CourseTest> overAllCourseTests;
    /**
     * Full, unfiltered copy of the current results; sub-category clicks rebuild overAllCourseTests
     * from it, so a click never loses tests that an earlier click filtered out.
     */
    ArrayList<CourseTest> tempCoursesTests;
    TestArrayAdapter testArrayAdapter;

    User user;

    /**
     * Set while a request is in flight; getCourseBySearch returns early while it is true, so
     * overlapping submits or spinner changes send nothing.
     */
    private boolean isLoading = false;
    private String course_name = "";
    /**
     * Read as "Overall", "Sectional" or "Topicwise"; it picks both the JSON array taken from the
     * response and whether the sub-category row is shown.
     */
    private String type = "";

    ProgressBar progress_bar;
    TextView no_data;
    private Spinner test_status_filter;

    HorizontalScrollView sub_category;
    Button verbal;
    Button quant;
    Button logical;
    Button data_inter;
    Button static_gk;
    Button current_gk;

    /**
     * Exact, lowercase sub-category names for each button; matching uses List.contains, so it is
     * case-sensitive and a test tagged "Synonyms" would not match "synonyms".
     */
    List<String> verbal_arr = Arrays.asList(new String[]{"parajumbles", "synonyms", "antonyms", "sentence correction", "fill in the blanks", "analogies", "reading comprehension", "vocabulary", "parts of speech", "summary", "cloze test", "idioms and phrases", "word usage", "active/passive", "odd sentence out", "grammar", "prefix/suffix", "punctuation", "anagram", "sentence improvement", "para completion", "etymology", "verbal reasoning"});
    List<String> quant_arr = Arrays.asList(new String[]{"number system", "lcm and hcf", "percentages", "profit and loss", "simple and compound interest", "time, speed and distance", "time and work", "average", "ratio and proportion", "equations", "logarithm", "progressions", "binomial theorem", "surds and indices", "inequalities", "permutation and combination", "probability", "functions", "set theory", "mixtures and alligations", "geometry", "co-ordinate geometry", "trigonometry", "mensuration", "data sufficience", "algebra", "partnership", "statistics", "complex numbers", "arithmetic"});
    List<String> logical_arr = Arrays.asList(new String[]{"arrangements", "clocks", "calendars", "blood relations", "critical reasoning", "non-verbal reasoning", "logical sequence", "games and tournaments", "input/output", "puzzle", "syllogism", "coding-decoding", "directions", "decision making", "mathematical puzzle", "series", "visual reasoning", "statement assumption", "statement conclusion", "statement inference", "statement argument", "statement action", "logical deduction", "alphabet test", "network, path and connections", "distribution and selection", "logical connectivity", "caselets", "word association", "data sufficiency", "venn diagram"});
    List<String> data_inter_arr = Arrays.asList(new String[]{"tables", "bar graphs", "pie chart", "venn diagrams", "complex charts", "logical di", "3d graphs", "cubes", "graphs mixed"});
    List<String> static_gk_arr = Arrays.asList(new String[]{"polity", "history", "geography", "economy", "science"});
    List<String> current_gk_arr = Arrays.asList(new String[]{"general awareness", "business awareness", "current affairs"});



    /**
     * Keeps the given list itself as the displayed list, so later clearing and sorting also change
     * the caller's list; only the contents are copied into tempCoursesTests.
     */
    public void setList( ArrayList<CourseTest> list){
        tempCoursesTests = new ArrayList<>();
        try {
            this.overAllCourseTests = list;
            tempCoursesTests.addAll(list);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the course sent as the course_name query parameter, and the type that picks the
     * response array and the sub-category row.
     */
    public void setCourse_name(String course_name, String type) {
        this.course_name = course_name;
        this.type = type;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; data
     * arrives through the setters instead.
     */
    public TestTypeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_test_type, container, false);

        // load the stored user
        context = inflater.getContext();
        // Paper must be initialised with a context before Paper.book() is used.
        Paper.init(context);
        // The user is stored as a JSON string under "user" and parsed with Gson; if the value is
        // missing or empty, user stays null, and the email parameter in getCourseBySearch needs
        // it.
        String userString = Paper.book().read("user");
        if (userString != null && !userString.isEmpty()) {
            user = new Gson().fromJson(userString, User.class);
        }

        // View instantiation
        course_test_rv = rootview.findViewById(R.id.course_test_rv);
        searchView = rootview.findViewById(R.id.search_free_course);
        test_status_filter = rootview.findViewById(R.id.test_status_filter);
        progress_bar = rootview.findViewById(R.id.progress_bar);
        sub_category = rootview.findViewById(R.id.sub_category);
        verbal = rootview.findViewById(R.id.verbal);
        quant = rootview.findViewById(R.id.quant);
        logical = rootview.findViewById(R.id.logical);
        data_inter = rootview.findViewById(R.id.data_inter);
        static_gk = rootview.findViewById(R.id.static_gk);
        current_gk = rootview.findViewById(R.id.current_gk);
        no_data = rootview.findViewById(R.id.no_data);

        // Case-insensitive sort by test name, so "apple" comes before "Banana"; this throws if
        // setList was never called, because overAllCourseTests is still null.
        Collections.sort(overAllCourseTests, new Comparator<CourseTest>() {
            @Override
            public int compare(CourseTest model, CourseTest model2) {
                return model.getTest_name().compareToIgnoreCase(model2.getTest_name());
            }
        });

        testArrayAdapter = new TestArrayAdapter(overAllCourseTests, context);
        // Two columns per row.
        course_test_rv.setLayoutManager(new GridLayoutManager(context, 2));
        course_test_rv.setAdapter(testArrayAdapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searching happens only on submit, with the current query and spinner value, and
                // then the soft keyboard is hidden.
                getCourseBySearch();
                closeKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; returning true marks the change as handled.
                return true;
            }
        });

        // Selects the first entry without animation before the listener is attached, so this call
        // does not reach getCourseBySearch.
        test_status_filter.setSelection(0, false);
        test_status_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any status choice sends a new request that uses the current search text too.
                getCourseBySearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // sub category data
        if(type != null){
            // Only "Topicwise" wires the six buttons and shows their row; other non-null types
            // hide it, and a null type leaves the layout's default visibility.
            if(type.equals("Topicwise")) {

                sub_category.setVisibility(View.VISIBLE);

                verbal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Rebuilds the shown list from the full results each time, keeping
                            // their order; for example, tapping verbal and then quant shows only
                            // quant tests, not a mix.
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                Log.d(TAG, "onClick: "+m.getSub_category());
                                // Tests whose sub-category is in none of the six lists can never
                                // be shown through a button; they only appear in the unfiltered
                                // result after a search.
                                if(verbal_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            // An empty match shows the no-data label instead of a blank grid.
                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }

                            testArrayAdapter.notifyDataSetChanged();
                            // Bold marks the active button; every other button is set back to
                            // normal so only one looks selected.
                            verbal.setTypeface(null, Typeface.BOLD);
                            quant.setTypeface(null, Typeface.NORMAL);
                            logical.setTypeface(null, Typeface.NORMAL);
                            data_inter.setTypeface(null, Typeface.NORMAL);
                            static_gk.setTypeface(null, Typeface.NORMAL);
                            current_gk.setTypeface(null, Typeface.NORMAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

                // Same filter as verbal, using quant_arr; the other four handlers differ only in
                // their list and in which button they make bold.
                quant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                if(quant_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }
                            testArrayAdapter.notifyDataSetChanged();
                            verbal.setTypeface(null, Typeface.NORMAL);
                            quant.setTypeface(null, Typeface.BOLD);
                            logical.setTypeface(null, Typeface.NORMAL);
                            data_inter.setTypeface(null, Typeface.NORMAL);
                            static_gk.setTypeface(null, Typeface.NORMAL);
                            current_gk.setTypeface(null, Typeface.NORMAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                logical.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                if(logical_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }
                            testArrayAdapter.notifyDataSetChanged();
                            verbal.setTypeface(null, Typeface.NORMAL);
                            quant.setTypeface(null, Typeface.NORMAL);
                            logical.setTypeface(null, Typeface.BOLD);
                            data_inter.setTypeface(null, Typeface.NORMAL);
                            static_gk.setTypeface(null, Typeface.NORMAL);
                            current_gk.setTypeface(null, Typeface.NORMAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                data_inter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                if(data_inter_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }
                            testArrayAdapter.notifyDataSetChanged();
                            verbal.setTypeface(null, Typeface.NORMAL);
                            quant.setTypeface(null, Typeface.NORMAL);
                            logical.setTypeface(null, Typeface.NORMAL);
                            data_inter.setTypeface(null, Typeface.BOLD);
                            static_gk.setTypeface(null, Typeface.NORMAL);
                            current_gk.setTypeface(null, Typeface.NORMAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                static_gk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                if(static_gk_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }
                            testArrayAdapter.notifyDataSetChanged();
                            verbal.setTypeface(null, Typeface.NORMAL);
                            quant.setTypeface(null, Typeface.NORMAL);
                            logical.setTypeface(null, Typeface.NORMAL);
                            data_inter.setTypeface(null, Typeface.NORMAL);
                            static_gk.setTypeface(null, Typeface.BOLD);
                            current_gk.setTypeface(null, Typeface.NORMAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                current_gk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            overAllCourseTests.clear();
                            for (CourseTest m : tempCoursesTests) {
                                if(current_gk_arr.contains(m.getSub_category())){
                                    overAllCourseTests.add(m);
                                }
                            }

                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }
                            testArrayAdapter.notifyDataSetChanged();
                            verbal.setTypeface(null, Typeface.NORMAL);
                            quant.setTypeface(null, Typeface.NORMAL);
                            logical.setTypeface(null, Typeface.NORMAL);
                            data_inter.setTypeface(null, Typeface.NORMAL);
                            static_gk.setTypeface(null, Typeface.NORMAL);
                            current_gk.setTypeface(null, Typeface.BOLD);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }else{
                // Sub-category filtering applies only to topic-wise tests.
                sub_category.setVisibility(View.GONE);
            }
        }



        return rootview;
    }

    /**
     * Builds the GET URL from course_name, the user's email, the search text and, unless "All" is
     * selected, a status value. The request is built before the isLoading check, so a call made
     * during loading builds it and then drops it without changing anything. Otherwise it clears
     * the grid, shows the progress bar and queues the request; the reply refills the lists or
     * shows an error.
     */
    private void getCourseBySearch() {
        // The app supplies the request queue that this request is added to.
        RequestQueue queue = App.requestQueue(context);

        Uri endpoint;

        // Compares the selected item object with "All", which works only while the spinner's
        // entries are Strings.
        if (test_status_filter.getSelectedItem().equals("All")) {

            endpoint = Uri.parse("https://testengineapi.example/test/get_user_tests_new/")
                    .buildUpon().appendQueryParameter("course_name", course_name)
                    .appendQueryParameter("email", user.getUser_email()).appendQueryParameter("search_text", searchView.getQuery().toString())
                    .build();

        } else {

            String test_status = "";
            // Maps spinner labels to server status values, such as "Completed" to "completed"; a
            // label not listed leaves test_status empty, and it is still sent as an empty
            // parameter.
            switch (test_status_filter.getSelectedItem().toString()) {
                case "To be taken":
                    test_status = "is_live";
                    break;
                case "In progress":
                    test_status = "ongoing";
                    break;
                case "Completed":
                    test_status = "completed";
                    break;
                case "Scheduled":
                    test_status = "scheduled";
                    break;
            }

            endpoint = Uri.parse("https://testengineapi.example/test/get_user_tests_new/")
                    .buildUpon().appendQueryParameter("course_name", course_name)
                    .appendQueryParameter("email", user.getUser_email()).appendQueryParameter("search_text", searchView.getQuery().toString())
                    .appendQueryParameter("test_status", test_status)
                    .build();

        }

        // Volley delivers both listeners on the main thread, so they can touch the views and lists
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endpoint.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("Test", "onResponse: " + response);

                        // Both lists are cleared here: a sub-category button tapped while the
                        // request loaded has refilled the displayed list from the old results,
                        // and the new results replace them rather than join them.
                        tempCoursesTests.clear();
                        overAllCourseTests.clear();
                        try {
                            JSONObject responseObj = new JSONObject(response);

                            // Only one of the three arrays is read; any other type adds nothing,
                            // so the result is empty and the no-data label is shown.
                            if(type.equals("Overall")){
                                overAllCourseTests.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("overall")));
                            }else if(type.equals("Sectional")){
                                overAllCourseTests.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("sectional")));
                            }else if(type.equals("Topicwise")){
                                overAllCourseTests.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("topicwise")));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or malformed JSON ends here; the lists stay empty but
                            // the steps below still run, so the progress bar is hidden and the
                            // no-data label is shown.
                            GalbeLiaUtils.showError(new ParseError(e));
                        }

                        // Same name order as onCreateView, so results look the same after every
                        // search.
                        Collections.sort(overAllCourseTests, new Comparator<CourseTest>() {
                            @Override
                            public int compare(CourseTest model, CourseTest model2) {
                                return model.getTest_name().compareToIgnoreCase(model2.getTest_name());
                            }
                        });

                        // Copied after sorting, so button filters keep this name order.
                        tempCoursesTests.addAll(overAllCourseTests);

                        progress_bar.setVisibility(View.GONE);
                        testArrayAdapter.notifyDataSetChanged();
                        // Cleared only after the lists are refilled, so a new request cannot start
                        // while this reply is being applied.
                        isLoading = false;

                        try {
                            if(type != null){
                                if(type.equals("Topicwise")) {
                                    // The new results are unfiltered, so no button is shown as
                                    // active.
                                    verbal.setTypeface(null, Typeface.NORMAL);
                                    quant.setTypeface(null, Typeface.NORMAL);
                                    logical.setTypeface(null, Typeface.NORMAL);
                                    data_inter.setTypeface(null, Typeface.NORMAL);
                                    static_gk.setTypeface(null, Typeface.NORMAL);
                                    current_gk.setTypeface(null, Typeface.NORMAL);
                                }
                            }

                            // Shows the no-data label when the server returned no tests for this
                            // type, filter and query.
                            if(overAllCourseTests.size() == 0){
                                no_data.setVisibility(View.VISIBLE);
                            }else{
                                no_data.setVisibility(View.GONE);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on failure too; without this, isLoading would stay true and no later
                // search could be sent.
                isLoading = false;
                progress_bar.setVisibility(View.GONE);
                GalbeLiaUtils.showError(error);
            }
        });
        // Drops a request made while another is loading, before any view or list is touched.
        if (isLoading)
            return;

        // Volley's default policy with a 120000 ms first timeout, up to 3 retries and a backoff
        // factor of 2; each retry adds twice the current timeout, so the second attempt waits
        // 120000 + 240000 = 360000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 3, 2.0f));

        isLoading = true;

        // Only the shown list is emptied here; tempCoursesTests keeps the old results until the
        // reply arrives.
        overAllCourseTests.clear();

        testArrayAdapter.notifyDataSetChanged();
        progress_bar.setVisibility(View.VISIBLE);

        try{
            no_data.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Queued last, after the loading state is set, so the listeners always find the progress
        // bar visible and isLoading true.
        queue.add(stringRequest);
    }


    /**
     * Hides the soft keyboard for whatever view holds focus; it does nothing when the fragment is
     * detached or no view is focused.
     */
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        if (getActivity() != null) {
            // The focused view's window token is what hideSoftInputFromWindow needs to find the
            // keyboard's window.
            View view = getActivity().getCurrentFocus();
            // if nothing is currently
            // focus then this will protect
            // the app from crash
            if (view != null) {

                // now assign the system
                // service to InputMethodManager
                InputMethodManager inputMethodManager
                        = (InputMethodManager)
                        FacebookSdk
                                .getApplicationContext()
                                .getSystemService(
                                        Context
                                                .INPUT_METHOD_SERVICE);
                // The InputMethodManager comes from the SDK's application context; flag 0 hides
                // the keyboard whether it was opened explicitly or implicitly.
                inputMethodManager
                        .hideSoftInputFromWindow(
                                view.getWindowToken(), 0);
            }
        }

    }
}
