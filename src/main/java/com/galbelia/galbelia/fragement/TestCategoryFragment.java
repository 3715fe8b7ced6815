/*
 * Shows the free tests of one test category in a two-column grid, loaded page by page from a web
 * endpoint with Volley, plus a search box and a status spinner that replace the list with a
 * filtered query. The category must be set through setTestCategory before the view is created,
 * since onCreateView starts the first page load only when it is present. Both loaders share
 * courseTests, page_num, num_pages and the isLoading flag: a request is queued only while no other
 * is in flight, and a search moves the page counter past the last page so scrolling stops paging.
 * The signed-in user, read as JSON from Paper storage, supplies the email parameter and decides
 * whether tapping a test leads to sign-in.
 */
package com.galbelia.galbelia.fragement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.activity.SignInActivity;
import com.galbelia.galbelia.adapter.TestArrayAdapter;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.TestCategory;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCategoryFragment extends Fragment implements TestArrayAdapter.OnItemClickListener {

    Context context;
    RecyclerView test_category_rv;
    TestCategory testCategory;
    /**
     * Next page to request; starts at 1, each category response raises it by one, and a search
     * response sets it to num_pages + 1.
     */
    int page_num = 1;
    /**
     * Every test shown in the grid, held by reference by the adapter; category pages append to it,
     * and a search clears it before its request is queued.
     */
    private ArrayList<CourseTest> courseTests;
    TestArrayAdapter testArrayAdapter;
    SearchView search_test;
    Spinner test_status_filter;
    ProgressBar progress_bar;
    /**
     * Set by the first touch-driven scroll; nothing in this class sets it back to false, so after
     * that only the position and page checks in onScrolled decide.
     */
    boolean isScrolling = false;
    private GridLayoutManager gridLayoutManager;
    User user;
    /**
     * Page count from the last response's num_pages key; 0 until a response arrives.
     */
    int num_pages=0;

    private final String TAG = "TestCategory";

    /**
     * Must be called before onCreateView for the first page to load; both loaders read the
     * category's id and sub_category name from it.
     */
    public void setTestCategory(TestCategory testCategory) {
        this.testCategory = testCategory;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test_category, container, false);
        context = inflater.getContext();
        // Paper has to be initialised before the user record is read from it below.
        Paper.init(context);
        this.courseTests = new ArrayList<>();

        test_category_rv = view.findViewById(R.id.test_category_rv);
        search_test = view.findViewById(R.id.search_test);
        progress_bar = view.findViewById(R.id.progress_bar);
        test_status_filter = view.findViewById(R.id.test_status_filter);

        // The stored user is a JSON string; with none stored, user stays null, the email parameter
        // is sent empty and tapping a test leads to sign-in.
        String userString = Paper.book().read("user");
        if (userString != null && !userString.isEmpty()) {
            user = new Gson().fromJson(userString, User.class);
        }

        if (this.testCategory != null) {
            getCourseOfCategory();
        }


        search_test.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting runs a filtered search; typing alone sends nothing because
                // onQueryTextChange only returns true.
                getCourseBySearch();
                closeKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });

        test_category_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItem = gridLayoutManager.getItemCount();
                // Load the next page once the user scrolls near the end of the list
                if (isScrolling && (totalItem <= (currentItem + 2)) ) {
                    // page_num is the next page to fetch, so loading goes on while page_num <=
                    // num_pages; e.g. with num_pages 3, after three pages page_num is 4 and
                    // scrolling loads nothing more. Repeated calls while a page is in flight are
                    // dropped by the isLoading check in getCourseOfCategory.
                    if (!(num_pages < page_num)){
                        getCourseOfCategory();
                    }
                }
            }
        });

        // Picks the first entry without animation before the listener is attached; each later
        // selection reruns the search with the new status.
        test_status_filter.setSelection(0, false);
        test_status_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getCourseBySearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return view;
    }

    /**
     * Requests page page_num of the category, 30 tests per page, and appends the parsed tests to
     * courseTests; if isLoading is already true the built request is dropped and nothing changes.
     */
    private void getCourseOfCategory() {
        RequestQueue requestQueue = App.requestQueue(context);
        String url = "https://api.testportal.example/test/get_free_tests/";
        String email = "";
        if (user != null && user.getUser_email() != null && !user.getUser_email().isEmpty())
            email = user.getUser_email();

        // The email is encoded with Uri.encode, while the category id is appended as it is.
        String queryParam = "?email=" + Uri.encode(email) + "&sub_category_id=" + this.testCategory.getId();
        url = url + queryParam;
        url = url + "&page_size=30&page_num=" + page_num;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Test", "onResponse: " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Tests sit under test, then under a key equal to the category's sub_category
                    // name, in an array named paper; a missing key throws JSONException and
                    // nothing from this page is added.
                    JSONObject testObject = jsonObject.getJSONObject("test").getJSONObject(testCategory.getSub_category());

                    // The category's own list is emptied on every response, so it holds only the
                    // latest page while courseTests keeps every page.
                    testCategory.getCourseTests().clear();

                    JSONArray paperArray = testObject.getJSONArray("paper");
                    // num_pages is read from the top level of the response, not from the category
                    // object.
                    num_pages= JsonUtils.getIntegerValueFromJsonKey(jsonObject, "num_pages");
                    for (int i = 0; i < paperArray.length(); i++) {
                        JSONObject paper = paperArray.getJSONObject(i);
                        CourseTest course = new CourseTest();
                        course.setCategory(JsonUtils.getJsonValueFromKey(paper, "sub_category"));
                        course.setIs_live(JsonUtils.getJsonValueFromKey(paper, "is_live"));
                        course.setStatus(JsonUtils.getJsonValueFromKey(paper, "status"));
                        course.setScheduled_for(JsonUtils.getJsonValueFromKey(paper, "scheduled_for"));
                        course.setTest_name(JsonUtils.getJsonValueFromKey(paper, "test_name"));

                        testCategory.getCourseTests().add(course);
                        courseTests.add(course);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    GalbeLiaUtils.showError(new ParseError(e));
                }

                // The adapter and layout manager are built on the first response, including after
                // a JSON error; later pages only notify the adapter, so the list keeps its scroll
                // position. Before the first response gridLayoutManager is null, and onScrolled
                // would throw if the list scrolled then.
                if (testArrayAdapter == null) {
                    testArrayAdapter = new TestArrayAdapter(courseTests, context);
                    // Item clicks are wired only for signed-out users; onItemClick also returns
                    // early when a user is present.
                    if (user == null) {
                        testArrayAdapter.setOnItemClicklistener(TestCategoryFragment.this);
                    }
                    gridLayoutManager = new GridLayoutManager(context, 2);

                    test_category_rv.setLayoutManager(gridLayoutManager);
                    test_category_rv.setAdapter(testArrayAdapter);
                } else {
                    testArrayAdapter.notifyDataSetChanged();
                }

                // page_num advances even after a JSON error, so a page that failed to parse is not
                // requested again by scrolling.
                page_num = page_num + 1;
                progress_bar.setVisibility(View.GONE);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_bar.setVisibility(View.GONE);
                // Clearing isLoading on failure lets the next scroll ask for the same page again,
                // since page_num was not advanced.
                isLoading = false;
                GalbeLiaUtils.showError(error);
            }
        });

        if (!isLoading) {
            // Timeout 120000 ms, 3 retries, backoff 2.0: Volley adds the timeout times the
            // multiplier on each retry, so the four attempts wait up to 120 s, 360 s, 1080 s and
            // 3240 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    3,
                    2.0f));
            progress_bar.setVisibility(View.VISIBLE);
            requestQueue.add(stringRequest);
            isLoading = true;
        }

    }

    /**
     * Shared by both loaders: true from queuing a request until its response or error handler
     * runs.
     */
    private boolean isLoading = false;

    /**
     * Sends the search box text and spinner status as one query without page parameters and
     * replaces the grid with its result; the lists are cleared only when the request is actually
     * queued.
     */
    private void getCourseBySearch() {

        RequestQueue requestQueue = App.requestQueue(context);
        String url = "https://api.testportal.example/test/get_free_tests/";

        String email = "";
        if (user != null && user.getUser_email() != null && !user.getUser_email().isEmpty())
            email = user.getUser_email();

        Uri build;
        // The label is read as text for the switch below, while the All check compares the
        // selected item itself with the string.
        String status = test_status_filter.getSelectedItem().toString();
        if (test_status_filter.getSelectedItem().equals("All")) {
            // Uri.Builder encodes the search text and email, as getCourseOfCategory encodes the
            // email.
            build = Uri.parse(url).buildUpon()
                    .appendQueryParameter("sub_category_id", this.testCategory.getId())
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("search_text", search_test.getQuery().toString())
                    .build();
        } else {
            String str;
            // Maps spinner labels to the server's test_status values; any other label sends
            // test_status as an empty value.
            switch (status) {
                case "In progress":
                    str = "ongoing";
                    break;
                case "To be taken":
                    str = "is_live";
                    break;
                case "Completed":
                    str = "completed";
                    break;
                case "Scheduled":
                    str = "scheduled";
                    break;

                default:
                    str = "";
            }
            build = Uri.parse(url).buildUpon()
                    .appendQueryParameter("sub_category_id", this.testCategory.getId())
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("search_text", search_test.getQuery().toString())
                    .appendQueryParameter("test_status", str)
                    .build();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.GET, build.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Test", "onResponse: " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A response of a different shape leaves the grid empty, because both lists
                    // were cleared before the request was queued.
                    JSONObject testObject = jsonObject.getJSONObject("test").getJSONObject(testCategory.getSub_category());

                    testCategory.getCourseTests().clear();

                    JSONArray paperArray = testObject.getJSONArray("paper");
                    num_pages= JsonUtils.getIntegerValueFromJsonKey(jsonObject, "num_pages");
                    for (int i = 0; i < paperArray.length(); i++) {
                        JSONObject paper = paperArray.getJSONObject(i);
                        CourseTest course = new CourseTest();
                        course.setCategory(JsonUtils.getJsonValueFromKey(paper, "sub_category"));
                        course.setIs_live(JsonUtils.getJsonValueFromKey(paper, "is_live"));
                        course.setStatus(JsonUtils.getJsonValueFromKey(paper, "status"));
                        course.setScheduled_for(JsonUtils.getJsonValueFromKey(paper, "scheduled_for"));
                        course.setTest_name(JsonUtils.getJsonValueFromKey(paper, "test_name"));

                        testCategory.getCourseTests().add(course);
                        courseTests.add(course);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    GalbeLiaUtils.showError(new ParseError(e));
                }

                // A new adapter and layout manager are built on every search response, so the grid
                // starts again from the top instead of keeping the old scroll position.
                testArrayAdapter = new TestArrayAdapter(courseTests, context);
                if (user == null) {
                    testArrayAdapter.setOnItemClicklistener(TestCategoryFragment.this);
                }
                gridLayoutManager = new GridLayoutManager(context, 2);

                test_category_rv.setLayoutManager(gridLayoutManager);
                test_category_rv.setAdapter(testArrayAdapter);

                // The search is not paged and its answer replaces the category pages, so page_num
                // is set past the last page: scrolling loads no category page onto the results.
                page_num = num_pages + 1;

                progress_bar.setVisibility(View.GONE);
                isLoading = false;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_bar.setVisibility(View.GONE);
                isLoading = false;
                GalbeLiaUtils.showError(error);
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                3,
                2.0f));

        if (!isLoading) {
            // The grid is emptied at once so old results are not shown while the search runs; when
            // a request is already in flight the search is dropped and nothing is cleared.
            courseTests.clear();
            testCategory.getCourseTests().clear();
            if (testArrayAdapter != null) {
                testArrayAdapter.notifyDataSetChanged();
            }
            progress_bar.setVisibility(View.VISIBLE);
            requestQueue.add(stringRequest);
            isLoading = true;
        }

    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; does nothing
     * when the fragment has no activity or no view has focus.
     */
    private void closeKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) FacebookSdk.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends a signed-out user to SignInActivity with the tapped test; signed-in users are ignored,
     * and a scheduled test only shows the toast.
     */
    @Override
    public void onItemClick(int position) {
        try {
            if (user != null) {
                return;
            }

            Toast.makeText(context, "Please Sign Up To Take Test", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(context, SignInActivity.class);
            // If the lookup fails, for instance a position past the end or a test with no status,
            // the inner catch logs it and the sign-in screen still opens, without the test extra
            // or the flags.
            try {
                CourseTest courseTest = courseTests.get(position);
                if (courseTest != null) {
                    if (courseTest.getStatus().equals("scheduled")) {
                        return;
                    }

                    intent.putExtra("test", courseTest);
                    // NEW_TASK together with CLEAR_TASK clears the existing task before starting,
                    // so the sign-in screen becomes the root of its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
