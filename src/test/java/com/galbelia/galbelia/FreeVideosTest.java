package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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

    static MainActivity activity;

    /** Opens the dashboard, taps its Videos tab and waits for the first page of videos. */
    static View videosTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).view.performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeVideosFragment) {
                View page = f.getView();
                waitFor(() -> count(page) > 0);
                return page;
            }
        }
        throw new AssertionError("no Videos tab");
    }

    static int count(View page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.videos_rv)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static TextView category(View page, int position) {
        return (TextView) row(page.findViewById(R.id.sub_cat_rv), position);
    }

    @Test
    public void listsPagesAndCategories() {
        View page = videosTab();
        RecyclerView videos = page.findViewById(R.id.videos_rv);
        assertEquals(Color.WHITE, category(page, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, category(page, 1).getCurrentTextColor());
        assertEquals(20, count(page));
        assertEquals("Quant lesson 1", texts(row(videos, 0)).get(0));
        waitFor(() -> ((ImageView) row(videos, 0).findViewById(R.id.video_image)).getDrawable() != null);

        // a finger drag to the end of the list asks for page 2
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1200);
        long t = SystemClock.uptimeMillis();
        videos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1100, 0));
        for (int y = 1000; y > -6000; y -= 100) {
            videos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        videos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, -6000, 0));
        waitFor(() -> count(page) == 25);
        assertEquals("Quant lesson 25", texts(row(videos, 24)).get(0));

        category(page, 1).performClick();
        waitFor(() -> count(page) == 2);
        assertEquals("Reading comprehension basics", texts(row(videos, 0)).get(0));
        assertEquals(Color.WHITE, category(page, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, category(page, 0).getCurrentTextColor());
    }

    /** An untrusted certificate makes the call fail: the app toasts the error, and the next tap loads again. */
    @Test
    public void failedPageShowsTheError() throws Exception {
        View page = videosTab();
        SSLContext.getDefault(); // the JVM-wide context (Volley, Glide) is made once, trusting the stand-in
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        try {
            category(page, 1).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("certification path"));
        assertEquals(0, count(page));

        category(page, 0).performClick();
        waitFor(() -> count(page) == 20);
    }
}
