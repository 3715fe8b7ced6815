/*
 * Shows the test categories that have free tests as tabs, one TestCategoryFragment per category,
 * and opens on the tab whose index came in the "tab_position" extra. onCreate only reads that
 * index and starts getTestCategories; the pager and tabs are attached in its reply handler, after
 * testCategories has been filled, and PagerAdapter reads that list for titles, pages and count.
 * Until the reply comes the screen has no tabs.
 */
package com.galbelia.galbelia.activity;

import android.os.Bundle;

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
import com.galbelia.galbelia.data.TestCategory;
import com.galbelia.galbelia.fragement.TestCategoryFragment;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;
import com.galbelia.galbelia.utilities.JsonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of tests per test category, in the order of the FreeTestFragment grid, opened at the
 * category tapped there ("tab_position").
 */
public class FreeTestActivity extends AppCompatActivity {

    ArrayList<TestCategory> testCategories;
    TabLayout tabLayout;
    ViewPager viewPager;
    int tab_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are made again from the server reply, so saved pages are not restored: they
        // would have no category.
        super.onCreate(null);
        setContentView(R.layout.activity_free_test);

        tabLayout = findViewById(R.id.free_test_tab_layout);
        viewPager = findViewById(R.id.free_test_view_pager);
        // Defaults to 0, the first tab, when the extra is absent.
        tab_position = getIntent().getIntExtra("tab_position", 0);
        testCategories = new ArrayList<>();

        getTestCategories();
    }

    /**
     * The same request and the same rule as FreeTestFragment, so tab positions match its grid.
     */
    private void getTestCategories() {
        RequestQueue requestQueue = App.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://testengineapi.learnhub.example/course/get_course_n_category_list/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("category_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TestCategory category = new TestCategory()
                                .setCategory(JsonUtils.getJsonValueFromKey(obj, "category"))
                                .setId(JsonUtils.getJsonValueFromKey(obj, "id"))
                                .setSub_category(JsonUtils.getJsonValueFromKey(obj, "sub_category"))
                                .createTestCategory();
                        // The count is set after createTestCategory, since it is not given to the
                        // builder above.
                        category.setFree_test_count(JsonUtils.getIntegerValueFromJsonKey(obj, "free_test_count"));
                        // Categories with no free tests are dropped, which shifts later indices:
                        // with counts A 3, B 0, C 5 the tabs are A and C, so tab_position 1 opens
                        // C; the grid's positions must be counted the same way.
                        if (category.getFree_test_count() > 0) {
                            testCategories.add(category);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop; categories already kept still become tabs.
                    e.printStackTrace();
                }
                viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
                tabLayout.setupWithViewPager(viewPager);
                // Set after the adapter so the page exists; ViewPager clamps an index past the
                // last tab to the last one.
                viewPager.setCurrentItem(tab_position);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the adapter is never set and the screen stays without tabs.
                GalbeLiaUtils.showError(error);
            }
        });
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
            // The tab label is the sub-category with each word capitalized, not the category.
            return GalbeLiaUtils.capitalizeEveryWord(testCategories.get(position).getSub_category());
        }

        @Override
        public Fragment getItem(int position) {
            TestCategoryFragment testCategoryFragment = new TestCategoryFragment();
            // Each page gets the category at its own index in the filtered list.
            testCategoryFragment.setTestCategory(testCategories.get(position));
            return testCategoryFragment;
        }

        @Override
        public int getCount() {
            return testCategories.size();
        }
    }
}
