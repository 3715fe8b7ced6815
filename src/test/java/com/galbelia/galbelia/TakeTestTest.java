/*
 * Drives the test screens through their views, building each screen with Robolectric from the
 * dashboard by way of the shared TestScreens steps. One run answers a question with a passage, a
 * marked question and an ordering question, then submits the section and answers two more before
 * reading the marks and bookmark of the result. Another run leaves a test and reopens it, and must
 * find the same question, tick and clock. A third clears answers of each kind and finds the
 * question counted unanswered. The last cuts the network and checks that the clock stops under a
 * notice and that only one clock runs afterwards.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.galbelia.galbelia.test.common_fragments.CalculatorFragment;
import com.galbelia.galbelia.test.common_fragments.InstructionsFragment;
import com.galbelia.galbelia.test.common_fragments.QuestionFragment;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.test.result.fragements.OverallReportFragment;
import com.galbelia.galbelia.test.result.fragements.SolutionTestFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Taking a test: every kind of question answered through its views, saved, submitted and scored; leaving and resuming; clearing. */
public class TakeTestTest extends TestScreens {

    @Test
    public void takesTestWithEveryQuestionKind() {
        // The first section shows its passage card and hides the calculator, which the next
        // section's instructions allow.
        TakeTestActivity test = startTest(openFreeTest("every-kind@test.example", "CAT Mock 1"));
        assertEquals("Question .1", text(test, R.id.question_no));
        assertEquals(View.VISIBLE, test.findViewById(R.id.passage_card).getVisibility());
        assertTrue(html(test.findViewById(R.id.paragragh)).contains("Millbrook"));
        assertEquals(View.GONE, test.findViewById(R.id.calculator).getVisibility());
        tapOption(test, 1);
        String option = html(row(test.findViewById(R.id.option_rv), 1).findViewById(R.id.question_test));
        // indexOf and lastIndexOf agree only when "<style>" occurs at most once, so the option's
        // HTML never carries the style block twice.
        assertEquals(option.indexOf("<style>"), option.lastIndexOf("<style>"));
        // the paper shows the passage, and a tap on its options changes no choice
        test.findViewById(R.id.question_paper).performClick();
        // The question paper dialog lists the section's questions, and row 0 is the first
        // question, rendered with its passage.
        View first = row(shown(test, QuestionPaperFragment.class).getView().findViewById(R.id.question_paper_rv), 0);
        assertTrue(html(first.findViewById(R.id.paragragh)).contains("Millbrook"));
        CompoundButton radio = row(first.findViewById(R.id.option_rv), 0).findViewById(R.id.option);
        // A raw down and up touch pair goes through the button's touch handling, as a finger
        // would, unlike performClick; both events carry the same time and the point (1, 1).
        long t = SystemClock.uptimeMillis();
        radio.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        radio.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> true);
        assertFalse(radio.isChecked());
        // Option 1, ticked on the question screen before the paper opened, is still the one shown
        // as chosen.
        assertTrue(((CompoundButton) row(first.findViewById(R.id.option_rv), 1).findViewById(R.id.option)).isChecked());
        shown(test, QuestionPaperFragment.class).getView().findViewById(R.id.close).performClick();
        // Save and next moves to question 2, which is ticked and then flagged with the marked
        // button; the result's Bookmark tab later lists it by its "tone of the passage" text.
        tap(test, R.id.save_and_test);
        assertEquals("Question .2", text(test, R.id.question_no));
        tapOption(test, 0);
        test.findViewById(R.id.marked).performClick();
        tap(test, R.id.save_and_test);
        RecyclerView options = test.findViewById(R.id.option_rv);
        // These are spinner positions for option rows 0 to 3. Position 0 is the unset place that
        // Clear Response returns to, so here every row gets a real place.
        int[] places = {4, 1, 2, 3};
        for (int i = 0; i < places.length; i++) {
            ((Spinner) row(options, i).findViewById(R.id.order_sp)).setSelection(places[i]);
        }
        row(options, 0);
        // Submitting the section from the drawer, once confirmed, jumps to the next section's
        // first question, which is recognised by its "prime" text.
        test.findViewById(R.id.open_nav).performClick();
        test.findViewById(R.id.submit_section).performClick();
        confirm("Confirm Section Submit");
        waitFor(() -> html(test.findViewById(R.id.question_text)).contains("prime"));

        test.findViewById(R.id.instructions).performClick();
        String instructions = html(shown(test, InstructionsFragment.class).getView().findViewById(R.id.test_details));
        assertTrue(instructions.contains("Quantitative Ability</h5><p>Quantitative Ability: <b style=\"color:#2e7d32\">a calculator is allowed.</b>"));
        test.findViewById(R.id.calculator).performClick();
        shown(test, CalculatorFragment.class);
        test.findViewById(R.id.question_paper).performClick();
        RecyclerView paper = shown(test, QuestionPaperFragment.class).getView().findViewById(R.id.question_paper_rv);
        // The second section's paper holds 3 questions, and the last one's text mentions a price
        // rise.
        assertEquals(3, paper.getAdapter().getItemCount());
        assertEquals(View.GONE, row(paper, 0).findViewById(R.id.option_4).getVisibility());
        assertTrue(html(row(paper, 2).findViewById(R.id.question_text)).contains("price rises"));

        assertTrue(html(row(test.findViewById(R.id.option_rv), 0).findViewById(R.id.question_test)).contains("(seven)"));
        tapOption(test, 0);
        tapOption(test, 2);
        tap(test, R.id.save_and_test);
        // The view button opens the question's details, whose text asks for a number typed into
        // the answer field.
        test.findViewById(R.id.view).performClick();
        assertTrue(html(shown(test, QuestionFragment.class).getView().findViewById(R.id.test_details)).contains("Type the number."));
        ((EditText) test.findViewById(R.id.answer)).setText("12");
        tap(test, R.id.save_and_test);
        // On the last question of the last section the save button turns into Submit Test, and its
        // click raises the dialog that submit confirms.
        assertEquals("Submit Test", text(test, R.id.save_and_test));
        test.findViewById(R.id.save_and_test).performClick();
        TestResultActivity result = submit(test);
        // The result's title reads cat-mock-1, not the name CAT Mock 1 shown on the dashboard
        // card.
        assertEquals("cat-mock-1", result.getSupportActionBar().getTitle().toString());
        assertEquals("11 / 18", text(page(result, 0, OverallReportFragment.class), R.id.marks));
        assertTrue(bookmarked(result).contains("tone of the passage"));
    }

    @Test
    public void resumesLeftTestWhereItWasLeft() {
        TakeTestActivity test = startTest(openFreeTest("resume@test.example", "CAT Mock 1"));
        tapOption(test, 1);
        tap(test, R.id.save_and_test);
        tapOption(test, 2);
        // Five seconds pass on question 2 with option 2 ticked but not saved, and the reopened
        // test must still show both that tick and that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Back asks whether to exit, and confirming finishes the screen.
        test.onBackPressed();
        confirm("Exit Test");
        waitFor(test::isFinishing);

        AboutTestActivity about = openFreeTest("resume@test.example", "CAT Mock 1");
        // Once reopened, the about screen starts the test screen by itself with the left attempt
        // under the "test" extra, so no Start Test tap comes before next builds it.
        assertTrue(shadowOf(about).peekNextStartedActivity().hasExtra("test"));
        TakeTestActivity resumed = next(about, TakeTestActivity.class);
        waitFor(() -> text(resumed, R.id.question_no).equals("Question .2"));
        waitForQuestion(resumed);
        assertTrue(ticked(resumed, 2));
        // 5 s on question 2, and the first tick of the clock may fall to question 1
        assertTrue(text(resumed, R.id.timer).matches("00:59:5[45] / 01:00:00"));
    }

    /**
     * A question reached through the grid, cleared, then left by switching section: the result counts it unanswered.
     * Clearing also unsets the places of an order question and the ticks and typed text of the next section's questions.
     */
    @Test
    public void clearedAnswerIsNotKept() {
        // Question 1 is answered and saved first, so the later clear has a saved answer to undo.
        TakeTestActivity test = startTest(openFreeTest("clear@test.example", "CAT Mock 1"));
        tapOption(test, 1);
        tap(test, R.id.save_and_test);
        test.findViewById(R.id.open_nav).performClick();
        // Row 0 of the drawer's question grid goes back to question 1, which returns with its
        // saved tick and a single style block in its text.
        row(test.findViewById(R.id.question_no_rv), 0).performClick();
        waitForQuestion(test);
        assertEquals("Question .1", text(test, R.id.question_no));
        String title = html(test.findViewById(R.id.question_text));
        assertEquals(title.indexOf("<style>"), title.lastIndexOf("<style>"));
        assertTrue(ticked(test, 1));
        // Clear Response unticks the saved option.
        test.findViewById(R.id.clear_response).performClick();
        waitFor(() -> !ticked(test, 1));
        test.findViewById(R.id.open_nav).performClick();
        // Grid row 2 is the ordering question; a place set on its row 0 and then cleared puts that
        // spinner back at position 0.
        row(test.findViewById(R.id.question_no_rv), 2).performClick();
        waitForQuestion(test);
        ((Spinner) row(test.findViewById(R.id.option_rv), 0).findViewById(R.id.order_sp)).setSelection(4);
        test.findViewById(R.id.clear_response).performClick();
        waitFor(() -> ((Spinner) row(test.findViewById(R.id.option_rv), 0).findViewById(R.id.order_sp)).getSelectedItemPosition() == 0);
        ((Spinner) test.findViewById(R.id.section_sp)).setSelection(1);
        waitFor(() -> html(test.findViewById(R.id.question_text)).contains("prime"));
        tapOption(test, 0);
        test.findViewById(R.id.clear_response).performClick();
        waitFor(() -> !ticked(test, 0));
        // Save and next from the cleared question reaches the typed question, and Clear Response
        // empties its answer field.
        tap(test, R.id.save_and_test);
        ((EditText) test.findViewById(R.id.answer)).setText("12");
        test.findViewById(R.id.clear_response).performClick();
        waitFor(() -> text(test, R.id.answer).isEmpty());
        test.findViewById(R.id.submit_test).performClick();
        // Tab 4 of the result holds the solutions, and row 0 there is question 1, which was saved
        // and then cleared, so it counts as unanswered.
        View solutions = page(submit(test), 4, SolutionTestFragment.class);
        assertTrue(texts(row(solutions.findViewById(R.id.section_solution_rv), 0)).contains("Unanswered"));
    }

    /** The connection drops: the clock stops under a notice; back online after leaving the screen, Resume hides it and one clock runs. */
    @Test
    public void resumesClockAfterConnectionLoss() {
        AboutTestActivity about = openFreeTest("offline@test.example", "CAT Mock 1");
        about.findViewById(R.id.start_test).performClick();
        // The screen is built from the intent by hand, not through next, so that its controller
        // stays at hand for pause and resume.
        ActivityController<TakeTestActivity> screen = Robolectric.buildActivity(TakeTestActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        TakeTestActivity test = screen.get();
        waitForQuestion(test);
        ConnectivityManager connectivity = (ConnectivityManager) test.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network reads as offline, and two seconds later the pause notice covers
        // the screen.
        network.setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, test.findViewById(R.id.pauseTimer).getVisibility());
        // The connection comes back only while the screen is paused. The notice still shows on
        // resume and goes away only after the pause button is pressed.
        screen.pause();
        network.setActiveNetworkInfo(online);
        screen.resume();
        test.findViewById(R.id.pause).performClick();
        assertEquals(View.GONE, test.findViewById(R.id.pauseTimer).getVisibility());
        // left again: no clock may run on
        screen.pause();
        // The clock text read at pause must stay the same after five more seconds, so neither the
        // old clock nor the restarted one keeps ticking.
        String clock = text(test, R.id.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(clock, text(test, R.id.timer));
    }
}
