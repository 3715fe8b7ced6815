package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.test.result.fragements.BookMarkFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.paperdb.Paper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Steps shared by the test-taking jobs: open a free test from the dashboard, answer, submit, read the result. */
public abstract class TestScreens extends AppTest {

    /** Signs in a user with a phone, so that "Take Test" on the dashboard's card of the test skips the OTP. */
    static AboutTestActivity openFreeTest(String email, String testName) {
        User user = new User();
        user.setUser_id("7");
        user.setUser_username("Asha");
        user.setUser_email(email);
        user.setUser_phone("9876543210");
        // Paper.init must come before Paper.book(); the user is stored as JSON under "user".
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().write("user", new Gson().toJson(user));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tests = main.findViewById(R.id.test_category_rv);
        // One-element array because the lambda can only capture effectively final locals.
        View[] card = new View[1];
        waitFor(() -> {
            for (int i = 0; i < tests.getAdapter().getItemCount(); i++) {
                // Rows not yet laid out come back null and are skipped.
                View row = row(tests, i);
                if (row != null && texts(row).contains(testName)) {
                    card[0] = row;
                    return true;
                }
            }
            return false;
        });
        card[0].findViewById(R.id.take_test).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        AboutTestActivity about = next(main, AboutTestActivity.class);
        // The about screen either finishes loading its details or starts the next screen at once
        // for an attempt already begun or done; waiting for either covers both.
        waitFor(() -> about.findViewById(R.id.progress).getVisibility() == View.GONE
                || shadowOf(about).peekNextStartedActivity() != null);
        return about;
    }

    /** Builds the screen the activity started last, as the system would, after checking it is of that class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so every screen is built once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps "Start Test" on the instructions and waits for the first question. */
    static TakeTestActivity startTest(AboutTestActivity about) {
        about.findViewById(R.id.start_test).performClick();
        // Peeked so that next can still take the same intent.
        Intent intent = shadowOf(about).peekNextStartedActivity();
        assertTrue(intent.hasExtra("test_details"));
        TakeTestActivity test = next(about, TakeTestActivity.class);
        waitForQuestion(test);
        return test;
    }

    static void waitForQuestion(TakeTestActivity test) {
        // Both the loader and the dimmer must be gone before a question takes taps.
        waitFor(() -> test.findViewById(R.id.progress_rl).getVisibility() == View.GONE
                && test.findViewById(R.id.dimmer).getVisibility() == View.GONE);
    }

    /** The HTML a web view (or MathView) shows: loadData's data is read as a data: URL, which a '#' ends. */
    static String html(View view) {
        ShadowWebView web = shadowOf((WebView) view);
        if (web.getLastLoadDataWithBaseURL() != null) {
            return web.getLastLoadDataWithBaseURL().data;
        }
        // loadDataWithBaseURL keeps its data whole; only loadData's is cut at the first '#'. ""
        // when nothing was loaded.
        return web.getLastLoadData() == null ? "" : web.getLastLoadData().data.split("#", -1)[0];
    }

    static String text(Activity screen, int id) {
        // Searched from the decor view so views anywhere in the window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the option row's radio button or check box. */
    static void tapOption(TakeTestActivity test, int position) {
        row(test.findViewById(R.id.option_rv), position).findViewById(R.id.option).performClick();
        // The condition is always true: the call only lets posted work run before the caller reads
        // the views.
        waitFor(() -> true);
    }

    /** Taps a button of the test screen and waits until the stand-in answered. */
    static void tap(TakeTestActivity test, int id) {
        test.findViewById(id).performClick();
        waitForQuestion(test);
    }

    /** Whether the option row's radio button or check box is ticked. */
    static boolean ticked(TakeTestActivity test, int position) {
        return ((CompoundButton) row(test.findViewById(R.id.option_rv), position).findViewById(R.id.option)).isChecked();
    }

    /** Confirms the test submit the screen asks about and opens the result it starts with the attempt's id. */
    static TestResultActivity submit(TakeTestActivity test) {
        confirm("Confirm Test Submit");
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        // The result screen needs a non-empty courseTestId to load the attempt.
        assertFalse(shadowOf(test).peekNextStartedActivity().getStringExtra("courseTestId").isEmpty());
        return waitForResult(next(test, TestResultActivity.class));
    }

    /** Confirms the dialog shown last, after checking its title. */
    static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is checked so that a different dialog is never confirmed by mistake.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(title));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dialog fragment of the class the screen shows. */
    static <F extends Fragment> F shown(FragmentActivity screen, Class<F> dialog) {
        // Lets pending fragment transactions finish before the fragments are listed; the first
        // match is returned.
        waitFor(() -> true);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(f)) {
                return dialog.cast(f);
            }
        }
        throw new AssertionError("not shown: " + dialog.getSimpleName());
    }

    /** Waits for the result screen's tabs. */
    static TestResultActivity waitForResult(TestResultActivity result) {
        waitFor(() -> result.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        return result;
    }

    /** The question text of the first question the result's Bookmark tab lists in the first section, "" when none. */
    static String bookmarked(TestResultActivity result) {
        // Only the first section's first bookmarked question is read.
        View section = row(page(result, 5, BookMarkFragment.class).findViewById(R.id.section_solution_rv), 0);
        RecyclerView marked = section.findViewById(R.id.section_questions_rv);
        return marked.getAdapter() == null || marked.getAdapter().getItemCount() == 0 ? "" : html(row(marked, 0).findViewById(R.id.question_title));
    }

    /** Taps the result screen's tab and returns its page. */
    static <F extends Fragment> View page(FragmentActivity result, int tab, Class<F> page) {
        ((TabLayout) result.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Waits for the page's fragment before returning its view.
        return shown(result, page).getView();
    }
}
