/*
 * Shows the launcher screen: a horizontal row of courses filled from one server reply, and a tab
 * strip over a pager whose three pages are the free tests, the free videos and the idioms.
 * onCreate wires the views, binds the still empty course list to its adapter and the pager to
 * PagerAdapter, then starts getCourses, whose reply fills that same list in place and tells the
 * adapter. The tab_titles array drives both the tab labels and the page count, and getItem must
 * follow the same order.
 */
package com.galbelia.galbelia;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbelia.galbelia.activity.FreeTestFragment;
import com.galbelia.galbelia.adapter.TrendingCourseAdapter;
import com.galbelia.galbelia.data.Course;
import com.galbelia.galbelia.fragement.dashboard_fragements.FreeVideosFragment;
import com.galbelia.galbelia.fragement.dashboard_fragements.IdiomsFragment;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: a horizontal list of courses above tabs with the free tests, the free videos and
 * the idioms.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView courses_rv;
    ArrayList<Course> courses;
    TrendingCourseAdapter trendingCourseAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    String[] tab_titles = {"Free Tests", "Videos", "Idioms"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        courses_rv = findViewById(R.id.courses_rv);
        tabLayout = findViewById(R.id.main_tab_layout);
        viewPager = findViewById(R.id.main_view_pager);

        courses = new ArrayList<>();
        // The adapter is given the list itself, so courses added later by getCourses show once
        // notifyDataSetChanged runs.
        trendingCourseAdapter = new TrendingCourseAdapter(courses, this);
        courses_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        courses_rv.setAdapter(trendingCourseAdapter);

        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Tabs are built from the pager's adapter, one per page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        getCourses();
    }

    /**
     * Reads the courses from the same reply FreeTestFragment reads its categories from.
     */
    private void getCourses() {
        RequestQueue requestQueue = App.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://testengineapi.learnhub.example/course/get_course_n_category_list/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("course_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Course course = new Course();
                        course.setId(JsonUtils.getJsonValueFromKey(obj, "id"));
                        course.setName(JsonUtils.getJsonValueFromKey(obj, "name"));
                        courses.add(course);
                    }
                } catch (JSONException e) {
                    // On a parse failure the loop stops, yet courses already added stay and are
                    // shown, since the notify call below runs either way.
                    e.printStackTrace();
                }
                trendingCourseAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing is added, so the course row stays empty.
                GalbeLiaUtils.showError(error);
            }
        });
        // Waits 120 s on the first try and allows 3 retries; with backoff multiplier 2, Volley
        // grows each timeout by twice itself, so the waits are 120 s, 360 s, 1080 s and 3240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 3, 2));
        requestQueue.add(stringRequest);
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

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any position not matched, gives the free tests page; positions
            // follow tab_titles, so adding a title needs a matching branch here.
            if (position == 1) {
                return new FreeVideosFragment();
            } else if (position == 2) {
                return new IdiomsFragment();
            }
            return new FreeTestFragment();
        }

        @Override
        public int getCount() {
            return tab_titles.length;
        }
    }
}
