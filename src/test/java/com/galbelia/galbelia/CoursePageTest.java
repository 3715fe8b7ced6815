/*
 * Follows a course from the dashboard's course list into CoursePurchaseDetailActivity, signs in
 * from there, and checks the tabbed test lists that appear once the course screen resumes. page
 * finds a pager fragment by its switcher tag and also waits for that page's progress bar to hide.
 * names reads a page's course_test_rv through CategoryTestsTest.names, so both test classes read
 * rows the same way.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.CoursePurchaseDetailActivity;
import com.galbelia.galbelia.activity.SignInActivity;
import com.galbelia.galbelia.data.Course;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A course on the dashboard opens its page; signed in, the page shows the course's tests in three tabs. */
public class CoursePageTest extends AppTest {

    @Test
    public void courseShowsDescriptionThenTestTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.courses_rv);
        // The dashboard's two courses arrive after setup; row 0 is the course whose id is 216.
        waitFor(() -> courses.getAdapter().getItemCount() == 2);
        row(courses, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePurchaseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped course is passed whole as the serializable "Course" extra.
        assertEquals("216", ((Course) intent.getSerializableExtra("Course")).getId());

        // The controller is kept so the course screen can be paused and stopped while sign-in
        // runs, then restarted, as going back to it would do.
        ActivityController<CoursePurchaseDetailActivity> controller = Robolectric.buildActivity(CoursePurchaseDetailActivity.class, intent).setup();
        CoursePurchaseDetailActivity course = controller.get();
        assertEquals("CAT", course.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf((WebView) course.findViewById(R.id.course_description)).getLastLoadData().data.contains("300+ Videos"));
        TabLayout tabs = course.findViewById(R.id.course_tab_layout);
        // Signed out, the course shows its description but no test tabs.
        assertEquals(View.GONE, tabs.getVisibility());

        course.findViewById(R.id.course_sign_in).performClick();
        Intent signIn = shadowOf(course).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Stopping the course before sign-in and restarting it after sign-in finishes is what lets
        // the tabs appear on return, as checked below.
        controller.pause().stop();
        SignInActivity signInActivity = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ((EditText) signInActivity.findViewById(R.id.sign_in_name)).setText("Meera");
        ((EditText) signInActivity.findViewById(R.id.sign_in_email)).setText("meera.course@example.com");
        ((EditText) signInActivity.findViewById(R.id.sign_in_phone)).setText("9876500003");
        signInActivity.findViewById(R.id.sign_in).performClick();
        // Signing in from the course finishes the sign-in screen instead of starting another one.
        assertTrue(signInActivity.isFinishing());
        controller.restart().start().resume();

        // The tabs show only after the resumed screen has loaded the signed-in view, and the
        // sign-in button is hidden by then.
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, course.findViewById(R.id.course_sign_in).getVisibility());
        assertEquals(Arrays.asList("Overall", "Sectional", "Topicwise"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        View overall = page(course, 0);
        assertEquals(Arrays.asList("CAT Mock 1", "CAT Mock 2", "NMAT Mock 1"), names(overall));
        ((SearchView) overall.findViewById(R.id.search_free_course)).setQuery("Mock 2", true);
        // The search answer comes later, so the list is waited on rather than read at once.
        waitFor(() -> names(overall).equals(Arrays.asList("CAT Mock 2")));
        // Selecting tab 2 makes the pager create that page; page then waits for its fragment and
        // its load.
        tabs.getTabAt(2).select();
        View topicwise = page(course, 2);
        assertEquals(Arrays.asList("Number System 1", "Parajumbles 1", "Puzzle 1"), names(topicwise));
        // The sub-category filter applies at once, with no wait, and leaves only the verbal test.
        topicwise.findViewById(R.id.verbal).performClick();
        assertEquals(Arrays.asList("Parajumbles 1"), names(topicwise));
        // A sub-category tapped while a search loads filters the old list; the search's answer then replaces it.
        ((SearchView) topicwise.findViewById(R.id.search_free_course)).setQuery("Puzzle", true);
        topicwise.findViewById(R.id.verbal).performClick();
        // Only the final list is asserted; the filtered list shown in between is not checked.
        waitFor(() -> topicwise.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Puzzle 1"), names(topicwise));
    }

    /** The view of the course pager's page at the position, once its list has loaded. */
    static View page(CoursePurchaseDetailActivity activity, int position) {
        String tag = "android:switcher:" + R.id.course_view_pager + ":" + position;
        // Unlike CategoryTestsTest.page, this also waits for the page's progress bar, so callers
        // can read names right away.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static List<String> names(View page) {
        // Course pages use a different list id, but their rows carry the same test_name view that
        // CategoryTestsTest.names reads.
        return CategoryTestsTest.names(page.findViewById(R.id.course_test_rv));
    }
}
