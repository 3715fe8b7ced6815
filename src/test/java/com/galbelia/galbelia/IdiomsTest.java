/*
 * Selects the dashboard's third tab, checks the first and sixth idiom set titles, and follows a
 * tap on the first set into IdiomQuestionsActivity, whose title and WebView content come from that
 * set.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.IdiomQuestionsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dashboard's idiom sets, and the questions screen a set opens. */
public class IdiomsTest extends AppTest {

    @Test
    public void idiomCardOpensQuestions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        // The idioms list exists only once the tab's page is created, so it is awaited before it
        // is looked up.
        waitFor(() -> main.findViewById(R.id.idioms_rv) != null);
        RecyclerView idioms = main.findViewById(R.id.idioms_rv);
        assertEquals("Basic I", texts(row(idioms, 0)).get(0));
        assertEquals("Advanced II", texts(row(idioms, 5)).get(0));
        row(idioms, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IdiomQuestionsActivity.class.getName(), intent.getComponent().getClassName());

        IdiomQuestionsActivity questions = Robolectric.buildActivity(IdiomQuestionsActivity.class, intent).setup().get();
        assertEquals("Basic I", questions.getSupportActionBar().getTitle().toString());
        // The questions are loaded into the WebView as data; the shadow's last load shows that
        // content without drawing it.
        assertTrue(shadowOf((WebView) questions.findViewById(R.id.idiom_text)).getLastLoadData().data.contains("I.R.A"));
    }
}
