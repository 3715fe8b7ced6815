/*
 * Takes NMAT Mock 1 through its About screen, the section-order screen and the test screen, using
 * openFreeTest, next and waitForQuestion from TestScreens. One test checks that the chosen order
 * reaches the test as an NmatPermutation of section ids. Another checks that clearing a typed
 * answer marks the first question unanswered. The last checks that an unseen question cannot be
 * opened and that the first section gives way to the next once its time is used up. state reads
 * the drawable behind the grid's first number.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.data.NmatPermutation;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.galbelia.galbelia.test.TestOrderSelectionActivity;

import java.time.Duration;

import org.junit.Test;

/** A test of the nmat interface: its sections run in the order chosen, each on its own clock, and unseen questions stay closed. */
public class NmatTestTest extends TestScreens {

    @Test
    public void startsInTheChosenSectionOrder() {
        AboutTestActivity about = openFreeTest("nmat-order@test.example", "NMAT Mock 1");
        assertTrue(html(about.findViewById(R.id.test_details)).contains("Choose the order of the three sections"));
        about.findViewById(R.id.start_test).performClick();
        TestOrderSelectionActivity orders = next(about, TestOrderSelectionActivity.class);
        RecyclerView rows = orders.findViewById(R.id.section_order_rv);
        // Three sections give 3! = 6 orders, one row each.
        assertEquals(6, rows.getAdapter().getItemCount());
        TextView chosen = (TextView) row(rows, 4);
        assertEquals("Logical Reasoning \u2192 Language Skills \u2192 Quantitative Skills", chosen.getText().toString());
        chosen.performClick();
        orders.findViewById(R.id.start_test).performClick();
        // Peeking reads the started intent without taking it off the queue, unlike
        // getNextStartedActivity.
        Intent intent = shadowOf(orders).peekNextStartedActivity();
        // Row 4's order gives ids 43, 41, 42: Logical Reasoning is 43, Language Skills 41 and
        // Quantitative Skills 42.
        assertArrayEquals(new String[]{"43", "41", "42"}, ((NmatPermutation) intent.getSerializableExtra("permu")).getId());
        TakeTestActivity test = next(orders, TakeTestActivity.class);
        waitForQuestion(test);
        assertEquals("Logical Reasoning", ((Spinner) test.findViewById(R.id.section_sp)).getSelectedItem());
        assertTrue(html(test.findViewById(R.id.question_text)).contains("All cats are animals"));
    }

    /** A typed answer to the first question shown is cleared, though no single-choice question was shown yet. */
    @Test
    public void clearsTypedAnswerBeforeAnySingleChoice() {
        AboutTestActivity about = openFreeTest("nmat-clear@test.example", "NMAT Mock 1");
        about.findViewById(R.id.start_test).performClick();
        TestOrderSelectionActivity orders = next(about, TestOrderSelectionActivity.class);
        RecyclerView rows = orders.findViewById(R.id.section_order_rv);
        // The wanted order is found by its text instead of a fixed row.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (texts(row(rows, i)).contains("Quantitative Skills \u2192 Language Skills \u2192 Logical Reasoning")) {
                row(rows, i).performClick();
            }
        }
        orders.findViewById(R.id.start_test).performClick();
        TakeTestActivity test = next(orders, TakeTestActivity.class);
        waitForQuestion(test);
        assertTrue(html(test.findViewById(R.id.question_text)).contains("3x + 5 = 20"));
        ((EditText) test.findViewById(R.id.answer)).setText("5");
        // Save is turned off here, so that it coming back on shows the clear reply was handled
        test.findViewById(R.id.save_and_test).setEnabled(false);
        test.findViewById(R.id.clear_response).performClick();
        waitFor(() -> test.findViewById(R.id.save_and_test).isEnabled());
        RecyclerView grid = test.findViewById(R.id.question_no_rv);
        // Rebinding the grid makes its first number show the question's new state before the
        // drawable is read.
        grid.getAdapter().notifyDataSetChanged();
        assertEquals(R.drawable.question_unanswered, state(grid));
        assertFalse(test.isFinishing());
    }

    /** The drawable the question grid's first number is shown on. */
    static int state(RecyclerView grid) {
        // getCreatedFromResId gives the drawable resource the background came from, so states can
        // be compared by resource id.
        return shadowOf(row(grid, 0).findViewById(R.id.question_no).getBackground()).getCreatedFromResId();
    }

    @Test
    public void unseenQuestionStaysClosedAndSectionEndsWithItsTime() {
        AboutTestActivity about = openFreeTest("nmat-rules@test.example", "NMAT Mock 1");
        about.findViewById(R.id.start_test).performClick();
        TestOrderSelectionActivity orders = next(about, TestOrderSelectionActivity.class);
        orders.findViewById(R.id.start_test).performClick();
        TakeTestActivity test = next(orders, TakeTestActivity.class);
        waitForQuestion(test);
        // The section spinner is disabled, so sections cannot be switched by hand.
        assertFalse(test.findViewById(R.id.section_sp).isEnabled());
        test.findViewById(R.id.open_nav).performClick();
        // Question 2 has not been seen, so tapping it leaves question 1 shown, as the checks below
        // confirm.
        row(test.findViewById(R.id.question_no_rv), 1).performClick();
        waitFor(() -> true);
        assertEquals(View.GONE, test.findViewById(R.id.dimmer).getVisibility());
        assertEquals("Question .1", text(test, R.id.question_no));
        assertTrue(html(test.findViewById(R.id.question_text)).contains("abundant"));

        // 601 seconds of main-looper time use up the first section's time here, and the next
        // section's first question is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertTrue(html(test.findViewById(R.id.question_text)).contains("3x + 5 = 20"));
    }
}
