/*
 * Shows one course, passed as the serializable "Course" extra: its title in the action bar, its
 * HTML description, and either a sign-in button or the signed-in user's tests. onResume reads the
 * stored user from Paper; when one is found it hides the button and calls getUserTests, whose
 * reply fills the three lists and only then attaches the pager and tabs. Each tab's page is a
 * TestTypeFragment given one of those lists. The user field, once set, stops further reads, so the
 * tests are requested at most once per activity instance.
 */
package com.galbelia.galbelia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.App;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.TestTypeFragment;
import com.galbelia.galbelia.data.Course;
import com.galbelia.galbelia.data.CourseDescription;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.helper.Utils;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course's page: its description and, for a signed-in user, the user's tests of the course in
 * Overall, Sectional and Topicwise tabs.
 */
public class CoursePurchaseDetailActivity extends AppCompatActivity {

    Course course;
    User user;
    WebView course_description;
    Button sign_in;
    TabLayout tabLayout;
    ViewPager viewPager;
    String[] tab_titles = {"Overall", "Sectional", "Topicwise"};
    ArrayList<CourseTest> overall = new ArrayList<>();
    ArrayList<CourseTest> sectional = new ArrayList<>();
    ArrayList<CourseTest> topicwise = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made again from the server reply, so saved tabs are not restored: they
        // would have no list.
        super.onCreate(null);
        setContentView(R.layout.activity_course_purchase_detail);
        // Paper must be set up here, before onResume reads the "user" key from its book.
        Paper.init(this);

        course_description = findViewById(R.id.course_description);
        sign_in = findViewById(R.id.course_sign_in);
        tabLayout = findViewById(R.id.course_tab_layout);
        viewPager = findViewById(R.id.course_view_pager);

        // The extra is required: its name and id are used straight away below and again for the
        // request and every tab.
        course = (Course) getIntent().getSerializableExtra("Course");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(course.getName());
        }
        // The description HTML comes from CourseDescription by course id and is loaded as text,
        // not from a URL.
        course_description.loadData(CourseDescription.getCourseDescription(course.getId()), "text/html", "UTF-8");

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SignInActivity stores the user and finishes, and this screen's onResume then
                // finds it.
                startActivity(new Intent(CoursePurchaseDetailActivity.this, SignInActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every return, so the tests load once the user comes back signed in.
        if (user == null) {
            String userString = Paper.book().read("user");
            // A missing or empty string counts as signed out: the button shows and nothing is
            // requested.
            if (userString != null && !userString.isEmpty()) {
                user = new Gson().fromJson(userString, User.class);
                sign_in.setVisibility(View.GONE);
                getUserTests();
            } else {
                sign_in.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getUserTests() {
        RequestQueue queue = App.requestQueue(this);
        // The query values go through the Uri builder, so a course name or email with spaces or
        // symbols is encoded; search_text is sent empty.
        Uri endpoint = Uri.parse("https://testengineapi.example/test/get_user_tests_new/")
                .buildUpon().appendQueryParameter("course_name", course.getName())
                .appendQueryParameter("email", user.getUser_email())
                .appendQueryParameter("search_text", "")
                .build();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endpoint.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // addAll appends; the lists start empty and are filled once, since the request
                    // runs at most once per instance.
                    overall.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("overall")));
                    sectional.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("sectional")));
                    topicwise.addAll(Utils.fetchQuestionsFromJsonArray(responseObj.getJSONArray("topicwise")));
                } catch (JSONException e) {
                    // If a key is missing, the lists before it keep their tests and the rest stay
                    // empty, and the tabs below are still built; for example, a reply with overall
                    // and sectional but no topicwise gives an empty Topicwise tab.
                    e.printStackTrace();
                }
                // The pager gets its adapter only after the reply, so the tabs exist only once the
                // lists are filled.
                viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so the tabs never appear for this visit.
                GalbeLiaUtils.showError(error);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 3, 2.0f));
        queue.add(stringRequest);
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tab_titles[position];
        }

        /**
         * Each tab gets its own list, because TestTypeFragment sorts and clears it in place.
         */
        @Override
        public Fragment getItem(int position) {
            TestTypeFragment testTypeFragment = new TestTypeFragment();
            if (position == 1) {
                testTypeFragment.setList(sectional);
            } else if (position == 2) {
                testTypeFragment.setList(topicwise);
            } else {
                testTypeFragment.setList(overall);
            }
            testTypeFragment.setCourse_name(course.getName(), tab_titles[position]);
            return testTypeFragment;
        }

        @Override
        public int getCount() {
            return tab_titles.length;
        }
    }
}
