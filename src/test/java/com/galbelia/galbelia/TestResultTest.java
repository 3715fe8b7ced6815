/*
 * Checks what the result screen shows after a short, fixed run through CAT Mock 1, one tab at a
 * time. finishTest plays the test screen and submits it. page then reads result tabs 0 to 5: the
 * overall figures and pie, the sections, the topics, the marks graph, the solutions and the
 * bookmarks. draws paints a chart into a white bitmap to prove that it renders. A bookmark set on
 * the solutions tab must still be there when the test is reopened from the dashboard and from the
 * category list.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.FreeTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.galbelia.galbelia.test.result.TestResultActivity;
import com.galbelia.galbelia.test.result.fragements.BookMarkFragment;
import com.galbelia.galbelia.test.result.fragements.GraphFragment;
import com.galbelia.galbelia.test.result.fragements.OverallReportFragment;
import com.galbelia.galbelia.test.result.fragements.SectionalReportFragment;
import com.galbelia.galbelia.test.result.fragements.SolutionTestFragment;
import com.galbelia.galbelia.test.result.fragements.TopicReportFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The result of a test: its tabs show what the stand-in scored, solutions open, and bookmarks are kept. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestResultTest extends TestScreens {

    /**
     * Takes CAT Mock 1 answering 901 right after 65 s and 902 wrong, then, if an order is given, puts 903's
     * sentences in that order; submits it from the drawer and opens its result.
     */
    static TestResultActivity finishTest(String email, int... order) {
        TakeTestActivity test = startTest(openFreeTest(email, "CAT Mock 1"));
        tapOption(test, 1);
        // The 65 seconds are spent on question 1 before it is saved, which is the time the overall
        // and topic tabs go on to report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        tap(test, R.id.save_and_test);
        // With no order given, option 0 of question 2 is ticked but never saved, yet the overall
        // tab counts 2 attempted.
        tapOption(test, 0);
        if (order.length > 0) {
            // Only when an order is given is question 2 saved, so the screen reaches question 3.
            // Entry i of the order becomes the spinner position of option row i.
            tap(test, R.id.save_and_test);
            for (int i = 0; i < order.length; i++) {
                ((Spinner) row(test.findViewById(R.id.option_rv), i).findViewById(R.id.order_sp)).setSelection(order[i]);
            }
        }
        test.findViewById(R.id.open_nav).performClick();
        test.findViewById(R.id.submit_test).performClick();
        return submit(test);
    }

    /** Lays the chart out, draws it and tells whether anything but white was drawn. */
    static boolean draws(View chart) {
        // Measuring and laying out at exactly 400 by 400 pixels gives the chart a size; a view
        // that was never laid out has zero width and height to draw into.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The bitmap starts all white, so any other pixel must have come from the chart.
        bitmap.eraseColor(Color.WHITE);
        chart.draw(new Canvas(bitmap));
        // Every fourth pixel in each direction is sampled, which gives 100 × 100 = 10,000 reads
        // instead of 160,000.
        for (int x = 0; x < 400; x += 4) {
            for (int y = 0; y < 400; y += 4) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tabsShowTheScoredFigures() {
        TestResultActivity result = finishTest("figures@test.example");
        View overall = page(result, 0, OverallReportFragment.class);
        assertEquals("2 / 18", text(overall, R.id.marks));
        assertEquals("6", text(overall, R.id.total_question));
        // Of the 6 questions, 2 are attempted and 1 is correct, and the pie below follows from
        // these counts.
        assertEquals("2", text(overall, R.id.attempted));
        assertEquals("1", text(overall, R.id.correct));
        // 65 s on question 1, one more when the clock's first tick falls to it
        assertTrue(text(overall, R.id.total_time_taken).matches("0 Hrs 01 Mins 0[56] Secs"));
        // The 2 marks scored fall short of the overall cut-off of 4.0.
        assertEquals("Not Clear ( 4.0 Marks)", text(overall, R.id.over_all_cutoff));
        PieChart pie = overall.findViewById(R.id.pie_chart);
        List<PieEntry> slices = pie.getData().getDataSets().get(0).getEntries();
        assertEquals(3, slices.size());
        // Each slice is a percentage of the 6 questions: 1 of 6 gives 100/6 ≈ 16.67 and 4 of 6
        // gives 400/6 ≈ 66.67, each checked within 0.01.
        assertEquals(100f / 6, slices.get(0).getY(), 0.01);
        assertEquals(100f / 6, slices.get(1).getY(), 0.01);
        assertEquals(400f / 6, slices.get(2).getY(), 0.01);
        assertTrue(draws(pie));

        RecyclerView sections = page(result, 1, SectionalReportFragment.class).findViewById(R.id.section_report_rv);
        View verbal = row(sections, 0);
        assertEquals("Verbal Ability", text(verbal, R.id.section_name));
        assertEquals("2 / 3", text(verbal, R.id.attempted));
        assertEquals("1", text(verbal, R.id.incorrect));
        assertEquals("2.0", text(verbal, R.id.score));
        // Verbal's 2.0 marks reach its cut-off of 2.0 and so clear it, while the next section, at
        // 0.0, does not.
        assertEquals("Cut Off : Clear ( Marks: 2.0 )", text(verbal, R.id.cut_off));
        assertEquals("100 %", text(verbal, R.id.easy_accurate));
        assertEquals("0 %", text(verbal, R.id.medium_accurate));
        assertEquals("0.0", text(row(sections, 1), R.id.score));
        assertEquals("Cut Off : Not Clear ( Marks: 2.0 )", text(row(sections, 1), R.id.cut_off));

        RecyclerView topics = page(result, 2, TopicReportFragment.class).findViewById(R.id.topic_report_rv);
        assertEquals(4, topics.getAdapter().getItemCount());
        // Row 0's texts, joined by "|", give the section, the topic, the accuracy and a time of 32
        // or 33 seconds.
        assertTrue(String.join("|", texts(row(topics, 0))).matches("Verbal\\|reading comprehension\\|50%\\|00 Mins 3[23] Secs"));
        assertEquals("0%", text(row(topics, 1), R.id.accuracy));

        LineChart line = page(result, 3, GraphFragment.class).findViewById(R.id.linechart);
        List<? extends Entry> points = line.getData().getDataSets().get(0).getEntries();
        assertEquals(0f, points.get(0).getX(), 0);
        // The line chart runs from 0 to 18 marks, 18 being the test's full marks.
        assertEquals(18f, points.get(points.size() - 1).getX(), 0);
        // The overall view fetched earlier still holds the percentile text after the tab changed.
        // The loop then ORs together a check of each point, needing some point at 2 marks whose
        // height matches that percentile within 0.01.
        double percentile = Double.parseDouble(text(overall, R.id.percentile).trim());
        boolean mine = false;
        for (Entry point : points) {
            mine |= point.getX() == 2f && Math.abs(point.getY() - percentile) < 0.01;
        }
        assertTrue("the percentile of 2 marks is the one shown", mine);
        assertTrue(draws(line));
    }

    @Test
    public void solutionOpensAndBookmarkIsKept() {
        String email = "solutions@test.example";
        // Places 1 to 4 set on question 3's rows give A,B,C,D, which differs from the answer
        // D,A,B,C, so the question is marked Incorrect.
        View solutions = page(finishTest(email, 1, 2, 3, 4), 4, SolutionTestFragment.class);
        RecyclerView questions = solutions.findViewById(R.id.section_solution_rv);
        List<String> third = texts(row(questions, 2));
        assertTrue(third.toString(), third.containsAll(Arrays.asList("Incorrect", "Answer : D,A,B,C,", "Given Answer : A,B,C,D,")));
        View second = row(questions, 1);
        // Option row 0 of question 2 appears as given answer 1 against the answer 3. No time was
        // spent on it before submitting, hence 00 Mins 00 Secs. texts lists every text of the row
        // in order, button labels included.
        assertEquals(Arrays.asList("Q. 2", "Incorrect", "View Passage", "Answer : 3", "Given Answer : 1", "MCQ", "00 Mins 00 Secs",
                "Verbal > reading comprehension", "+3.0 / -1.0", "View Solution", "Bookmark"), texts(second));
        // View Passage and View Solution each make their own web view on the same row visible.
        second.findViewById(R.id.view_passage).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.question_passage).getVisibility());
        assertTrue(html(second.findViewById(R.id.question_passage)).contains("Millbrook"));
        second.findViewById(R.id.view_solution).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.question_solution).getVisibility());
        assertTrue(html(second.findViewById(R.id.question_solution)).contains("without judging them: option 3"));
        second.findViewById(R.id.marked).performClick();
        // The row is looked up again inside the wait because the list may bind a new view for it
        // after the bookmark changes.
        waitFor(() -> text(row(questions, 1), R.id.marked).equals("Remove Bookmark"));

        // The drawer button shows the section panel, and close hides it again.
        solutions.findViewById(R.id.open_nav).performClick();
        assertEquals(View.VISIBLE, solutions.findViewById(R.id.section).getVisibility());
        solutions.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, solutions.findViewById(R.id.section).getVisibility());

        // opened again, the completed test goes straight to its result, whose Bookmark tab lists the question
        waitFor(() -> bookmarked(waitForResult(next(openFreeTest(email, "CAT Mock 1"), TestResultActivity.class))).contains("tone of the passage"));

        // the category's list offers it for review, which opens the same result
        FreeTestActivity category = Robolectric.buildActivity(FreeTestActivity.class).setup().get();
        RecyclerView list = CategoryTestsTest.page(category, 0).findViewById(R.id.test_category_rv);
        // The category list counts as loaded once it holds 4 tests, and the CAT Mock 1 row is then
        // found by its name.
        waitFor(() -> CategoryTestsTest.count(list) == 4);
        View row = row(list, CategoryTestsTest.names(list).indexOf("CAT Mock 1"));
        // A completed test is offered as Review Test instead of a new attempt.
        assertEquals("Review Test", text(row, R.id.take_test));
        row.findViewById(R.id.take_test).performClick();
        TestResultActivity review = waitForResult(next(category, TestResultActivity.class));
        assertTrue(bookmarked(review).contains("tone of the passage"));

        // the Verbal row, recycled for Quantitative Ability with no bookmark, no longer lists Verbal's question
        RecyclerView sections = page(review, 5, BookMarkFragment.class).findViewById(R.id.section_solution_rv);
        // The holder shown at position 0 is bound again to position 1 by hand, as a recycled row
        // would be. The raw Adapter cast lets onBindViewHolder accept a holder whose type is
        // unknown.
        RecyclerView.ViewHolder verbal = sections.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) sections.getAdapter()).onBindViewHolder(verbal, 1);
        assertEquals("Section Name : Quantitative Ability", text(verbal.itemView, R.id.section_name));
        RecyclerView.Adapter<?> listed = ((RecyclerView) verbal.itemView.findViewById(R.id.section_questions_rv)).getAdapter();
        // Either no inner adapter or an empty one means that no question is listed.
        assertTrue(listed == null || listed.getItemCount() == 0);
    }
}
