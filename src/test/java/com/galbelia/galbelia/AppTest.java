package com.galbelia.galbelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.galbelia.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Base of the job tests: the stand-in server answers, and the main looper is run until a screen is ready. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per test class, before any screen starts.
        StubServer.start();
        // Retrofit delivers on the main looper only when it finds itself on Android's VM; the host is a JVM.
        String vm = System.getProperty("java.vm.name");
        // Class.forName with initialize true runs Platform's static setup now, while the name
        // reads "Dalvik". The choice then holds for this JVM, and restoring the name does not undo
        // it. It has no effect if Platform was already loaded.
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
    }

    private long volleyThreads;

    @Before
    public void countVolleyThreads() {
        // Dispatcher threads left running by earlier tests are counted, so only this test's new
        // ones are compared.
        volleyThreads = volleyThreads();
    }

    /** Every screen's calls go through the app's one request queue, whose five threads run until it is stopped. */
    @After
    public void oneRequestQueue() {
        long started = volleyThreads() - volleyThreads;
        // Each queue adds five dispatcher threads, so 10 new ones reads as 2 queues. Zero passes,
        // for a test that makes no call.
        assertTrue("request queues started: " + started / 5, started <= 5);
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // The 20 seconds cover the whole wait, not each pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // In PAUSED mode, tasks posted to the main looper run only when it is idled, so each
            // pass delivers the replies received so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // Gives the request threads time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of every shown TextView (and Button) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Button and EditText extend TextView, so their text is included too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lays out a list so that its rows exist, and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080 by 20000 frame lays out every row that fits in that height; a row below it
        // has no holder, and null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
