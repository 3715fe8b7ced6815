package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.fragement.dashboard_fragements.FreeVideosFragment;
import com.google.android.material.tabs.TabLayout;

import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's Videos tab: categories, pages of videos, and a page that fails. */
public class FreeVideosTest extends AppTest {

    /**
     * The last dashboard opened by videosTab, kept so it stays reachable after the helper returns.
     */
    static MainActivity activity;

    /** Opens the dashboard, taps its Videos tab and waits for the first page of videos. */
    static View videosTab() {
        // Tab 1 is Videos. Its tab view is clicked as a finger would.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).view.performClick();
        // The Videos fragment is found by its type, not by a tag.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeVideosFragment) {
                View page = f.getView();
                waitFor(() -> count(page) > 0);
                return page;
            }
        }
        throw new AssertionError("no Videos tab");
    }

    /** A finger drags the list up a little, then down to its end. */
    static void dragToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        // Each pair is a start y and end y. The loop stops only on an exact hit, so the two must
        // differ by a multiple of 100, or y steps past the end and never stops. 100 to 1100 is 10
        // moves; 1100 to -6000 is 71.
        for (int[] drag : new int[][]{{100, 1100}, {1100, -6000}}) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, drag[0], 0));
            for (int y = drag[0]; y != drag[1]; y += Integer.signum(drag[1] - drag[0]) * 100) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, drag[1], 0));
        }
    }

    /** Runs the step with the stand-in's certificate untrusted, so that its call fails, and waits for the error's toast. */
    static void untrusted(Runnable step) throws Exception {
        SSLContext.getDefault(); // the JVM-wide context (Volley, Glide, the player) is made once, trusting the stand-in
        // The count taken before the step makes the wait below need a new toast, not an old one.
        int toasts = ShadowToast.shownToastCount();
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        // The JDK's own cacerts is in force only while the step runs. The finally block restores
        // the earlier setting for later calls.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        try {
            step.run();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        }
        // The toast carries the certificate check's error text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("certification path"));
    }

    static int count(View page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.videos_rv)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static TextView category(View page, int position) {
        // A category row is itself the TextView.
        return (TextView) row(page.findViewById(R.id.sub_cat_rv), position);
    }

    @Test
    public void listsPagesAndCategories() {
        View page = videosTab();
        RecyclerView videos = page.findViewById(R.id.videos_rv);
        // The selected category is white and the others black.
        assertEquals(Color.WHITE, category(page, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, category(page, 1).getCurrentTextColor());
        // A page holds 20 videos.
        assertEquals(20, count(page));
        assertEquals("Quant lesson 1", texts(row(videos, 0)).get(0));
        waitFor(() -> ((ImageView) row(videos, 0).findViewById(R.id.video_image)).getDrawable() != null);

        // a finger drag to the end of the list asks for page 2; reaching the end again while it loads skips no page
        dragToEnd(videos);
        // A second drag while page 2 loads must not ask for page 3: the count is 40, not 60.
        dragToEnd(videos);
        waitFor(() -> count(page) > 20);
        assertEquals(40, count(page));
        dragToEnd(videos);
        // rows drawn again for unrated videos show no stars, not those of the rated video they showed before
        RatingBar stars = videos.findViewHolderForAdapterPosition(39).itemView.findViewById(R.id.ratingBar);
        // A delta of 0 makes the check exact: no stars at all.
        assertEquals(0f, stars.getRating(), 0f);
        waitFor(() -> count(page) > 40);
        // The third page brings the last 5, 45 in all: 25 lessons, then 20 practice videos at rows
        // 25 to 44.
        assertEquals(45, count(page));
        assertEquals("Quant lesson 25", texts(row(videos, 24)).get(0));
        assertEquals("Quant practice 20", texts(row(videos, 44)).get(0));

        // a category tapped while the page of another is on its way lists its own videos
        category(page, 1).performClick();
        category(page, 0).performClick();
        waitFor(() -> count(page) > 0);
        assertEquals(20, count(page));
        assertEquals("Quant lesson 1", texts(row(videos, 0)).get(0));
        // No toast at all, so the first category's abandoned reply was not taken as an error.
        assertNull(ShadowToast.getTextOfLatestToast());

        category(page, 1).performClick();
        // Category 1 has 2 videos, and the colours swap to mark it selected.
        waitFor(() -> count(page) == 2);
        assertEquals("Reading comprehension basics", texts(row(videos, 0)).get(0));
        assertEquals(Color.WHITE, category(page, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, category(page, 0).getCurrentTextColor());
    }

    /** An untrusted certificate makes the call fail: the app toasts the error, and the next tap or drag loads again. */
    @Test
    public void failedPageShowsTheError() throws Exception {
        View page = videosTab();
        untrusted(() -> category(page, 1).performClick());
        // The failed page leaves the list empty.
        assertEquals(0, count(page));

        // A new tap after the failure loads again.
        category(page, 0).performClick();
        waitFor(() -> count(page) == 20);
        RecyclerView videos = page.findViewById(R.id.videos_rv);
        untrusted(() -> dragToEnd(videos));
        // After the failed drag, a new drag loads page 2. Row 20 being "Quant lesson 21" shows no
        // page was skipped or repeated.
        dragToEnd(videos);
        waitFor(() -> count(page) > 20);
        assertEquals("Quant lesson 21", texts(row(videos, 20)).get(0));
    }
}
