/*
 * Drives a category's test list end to end under Robolectric. openCategory taps a dashboard card
 * and builds FreeTestActivity from the intent that tap started. page finds a pager fragment's view
 * by its switcher tag, and count, names and dragUp read and scroll the RecyclerView. The first
 * test checks tab selection, paging on a drag, search and the status filter. The second follows a
 * signed-out tap through sign-in to the test's About screen, then shows that the user stored in
 * Paper lets a new screen open the test directly.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.FreeTestActivity;
import com.galbelia.galbelia.activity.SignInActivity;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A category's tests: opened from its dashboard card, searched, filtered, paged, and taken after signing in. */
public class CategoryTestsTest extends AppTest {

    @Test
    public void categoryTabListsSearchesFiltersAndPages() {
        FreeTestActivity activity = openCategory(1);
        TabLayout tabs = activity.findViewById(R.id.free_test_tab_layout);
        // The tabs are filled after the activity starts, so the selection is checked only once
        // some exist; card 1 was opened, so tab 1 must be the selected one.
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Practice Tests", tabs.getTabAt(1).getText().toString());
        View page = page(activity, 1);
        RecyclerView list = page.findViewById(R.id.test_category_rv);
        // 30 rows is the first page; the count reaching 33 after the drag shows that a later page
        // of three was appended.
        waitFor(() -> count(list) == 30);
        assertEquals("Practice Test 1", names(list).get(0));

        // Dragging past the last row is what asks for the next page; no button or call does it.
        dragUp(list);
        waitFor(() -> count(list) == 33);
        // The next page is added below the rows scrolled to: the list stays where the user is.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // Laying the list out again at the phone size gives the layout manager positions to
        // report; a first visible position above 0 means the list kept its scroll rather than
        // jumping back to the top.
        list.layout(0, 0, 1080, 1200);
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertEquals("Practice Test 33", names(list).get(32));

        ((SearchView) page.findViewById(R.id.search_test)).setQuery("Test 1", true);
        // Submitting the query replaces the 33 rows with the matches, and the loop checks that
        // every returned name contains the query.
        waitFor(() -> count(list) == 11);
        for (String name : names(list)) {
            assertTrue(name, name.contains("Test 1"));
        }
        Spinner status = page.findViewById(R.id.test_status_filter);
        status.setSelection(4); // Scheduled: none of these is
        // The progress bar must be gone as well as the list empty, so the empty list is taken as
        // the filter's finished answer and not as a list still loading.
        waitFor(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE && count(list) == 0);
        status.setSelection(1); // To be taken
        // Another status brings back the 11 matches, so the search query stays applied while the
        // filter changes.
        waitFor(() -> count(list) == 11);
    }

    @Test
    public void signedOutTestAsksSignInThenOpens() {
        FreeTestActivity activity = openCategory(0);
        RecyclerView list = page(activity, 0).findViewById(R.id.test_category_rv);
        // Category 0 was opened, so its tests are on page 0; row 3, the last of the four, is the
        // one tapped.
        waitFor(() -> count(list) == 4);
        assertEquals("Verbal Sectional 1", names(list).get(3));
        // With no user stored, Take Test toasts and starts SignInActivity, passing the chosen test
        // as the "test" extra.
        row(list, 3).findViewById(R.id.take_test).performClick();
        assertEquals("Please Sign Up To Take Test", ShadowToast.getTextOfLatestToast());
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Verbal Sectional 1", ((CourseTest) signIn.getSerializableExtra("test")).getTest_name());

        // The sign-in screen is built from the intent the list started, so it gets the same test
        // extra.
        SignInActivity signInActivity = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ((EditText) signInActivity.findViewById(R.id.sign_in_name)).setText("Asha");
        ((EditText) signInActivity.findViewById(R.id.sign_in_email)).setText("asha.category@example.com");
        signInActivity.findViewById(R.id.sign_in).performClick();
        // Name and email alone are refused: the toast asks for a number and no screen is started.
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signInActivity).getNextStartedActivity());
        ((EditText) signInActivity.findViewById(R.id.sign_in_phone)).setText("9876500001");
        signInActivity.findViewById(R.id.sign_in).performClick();
        // A valid sign-in saves the user as JSON under "user" in Paper's default book, read back
        // here with Gson.
        User user = new Gson().fromJson((String) Paper.book().read("user"), User.class);
        assertEquals("asha.category@example.com", user.getUser_email());
        // Sign-in then forwards the carried test to AboutTestActivity instead of going back to the
        // list.
        Intent about = shadowOf(signInActivity).getNextStartedActivity();
        assertEquals(AboutTestActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("Verbal Sectional 1", ((CourseTest) about.getSerializableExtra("test")).getTest_name());

        AboutTestActivity aboutActivity = Robolectric.buildActivity(AboutTestActivity.class, about).setup().get();
        // The details load after setup; the progress view turning GONE marks the end of that load.
        waitFor(() -> aboutActivity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(TestScreens.html(aboutActivity.findViewById(R.id.test_details)).contains("Each question shows its marks"));

        // The stored user is read by a new screen: the same test now opens without signing in.
        FreeTestActivity again = Robolectric.buildActivity(FreeTestActivity.class, new Intent(activity, FreeTestActivity.class)).setup().get();
        RecyclerView againList = page(again, 0).findViewById(R.id.test_category_rv);
        waitFor(() -> count(againList) == 4);
        row(againList, 3).findViewById(R.id.take_test).performClick();
        // With the user stored, the same tap starts AboutTestActivity directly.
        assertEquals(AboutTestActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the dashboard, taps "View Tests" on the category card at the position and opens the screen it starts. */
    static FreeTestActivity openCategory(int position) {
        // The cards load after setup; at least two are needed because callers open position 0 or
        // 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.test_category_rv);
        waitFor(() -> count(cards) >= 2);
        row(cards, position).findViewById(R.id.view_test).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeTestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("tab_position", -1));
        return Robolectric.buildActivity(FreeTestActivity.class, intent).setup().get();
    }

    /** The view of the pager's page at the position, once it is there. */
    static View page(FreeTestActivity activity, int position) {
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
        // id>:<position>", so a page can be found without a reference to the adapter.
        String tag = "android:switcher:" + R.id.free_test_view_pager + ":" + position;
        // Both the fragment and its view must exist, because the pager creates pages lazily and
        // the view comes only after the fragment is created.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits can poll before any data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads test_name for every adapter position from 0 to count - 1, in adapter order.
        for (int i = 0; i < count(list); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.test_name)).getText().toString());
        }
        return out;
    }

    /** Drags the list up by a finger's swipe, on a phone-sized list. */
    static void dragUp(RecyclerView list) {
        // A fixed size of 1080 by 1200 pixels gives the list a real height, so the touch points
        // below land inside it and there is room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        long t = SystemClock.uptimeMillis();
        // Down at y 1100, then eleven moves in 100-pixel steps from 1000 to 0, then up at 0. The
        // finger travels 1100 pixels upward, which scrolls the content toward later rows. All the
        // events share the time t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1100, 0));
        for (int y = 1000; y >= 0; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 0, 0));
    }
}
