/*
 * Shows a fixed HTML sentence in a WebView under the action-bar title "Basic I", and draws two
 * progress bars at twice their normal height.
 */
package com.galbelia.galbelia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.galbelia.galbelia.R;

public class IdiomQuestionsActivity extends AppCompatActivity {

    WebView idiom_text;
    ProgressBar idiom_progress;
    ProgressBar idiom_progress_learning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_questions);

        idiom_text = findViewById(R.id.idiom_text);
        idiom_progress = findViewById(R.id.idiom_progress);
        idiom_progress_learning = findViewById(R.id.idiom_progress_learning);
        // Fixed sample sentence; it is loaded as HTML, so the strong tags render as bold.
        String data = "<p>A tradintional I.R.A, <strong>allows</strong> individuals under the age of 50 <strong>in deposits</strong> asmuch as $5,500 a year in their account.</p>";
        idiom_text.loadData(data, "text/html", "UTF-8");
        // No action bar is present under some themes, so the title is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Basic I");
        }
        // setScaleY stretches only the drawing, not the measured layout size, so nearby views are
        // not moved.
        idiom_progress.setScaleY(2f);
        idiom_progress_learning.setScaleY(2f);
    }
}
