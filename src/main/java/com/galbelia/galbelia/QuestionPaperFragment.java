/*
 * Shows a full-screen dialog with a vertical, read-only list of the questions handed to
 * setTestQuestions, and a close button that dismisses it. The list is only held as a reference
 * until onCreateView gives it to the adapter, so setTestQuestions has to be called before the
 * dialog is shown.
 */
package com.galbelia.galbelia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.adapter.TestQuestionArrayAdapter;
import com.galbelia.galbelia.data.TestQuestion;

import java.util.ArrayList;

/**
 * Full-screen dialog listing all questions of the current section, read-only; the caller sets
 * them with setTestQuestions before showing it.
 */
public class QuestionPaperFragment extends DialogFragment {
    RecyclerView question_paper_rv;
    Button close;
    ArrayList<TestQuestion> testQuestions;

    public void setTestQuestions(ArrayList<TestQuestion> testQuestions) {
        // The caller's list itself is stored here, not a copy.
        this.testQuestions = testQuestions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_paper, container, false);
        question_paper_rv = view.findViewById(R.id.question_paper_rv);
        close = view.findViewById(R.id.close);
        question_paper_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The list is read here, once, when the view is made; a list set after this point is not
        // shown.
        question_paper_rv.setAdapter(new TestQuestionArrayAdapter(testQuestions, getContext()));
        // Close only dismisses; this dialog changes nothing in the questions.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog wraps its content by default; the paper takes the whole screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
