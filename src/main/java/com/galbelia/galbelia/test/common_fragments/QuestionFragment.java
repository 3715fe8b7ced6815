/*
 * Shows a question label and an HTML text in a pop-up with a close icon, built the same way as the
 * instructions pop-up. Both strings must be set through their setters before the view is created.
 * onCreateView reads each one once, so later changes do not reach a view already shown.
 */
package com.galbelia.galbelia.test.common_fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelia.galbelia.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class QuestionFragment extends BottomSheetDialogFragment {
    WebView test_details;
    ImageView close;
    /**
     * Both strings default to empty, so a fragment shown without its setters renders a blank page
     * and the label "Question ".
     */
    String instructions="";
    String question_text="";

    TextView read;

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout contentView = new RelativeLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A plain Dialog takes the place of the sheet dialog. The transparent window lets the
        // layout's background show, and ADJUST_PAN shifts the window rather than resizing it when
        // a keyboard opens.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        test_details = view.findViewById(R.id.test_details);
        close = view.findViewById(R.id.close);
        read=view.findViewById(R.id.read);

        test_details.loadDataWithBaseURL(null, instructions, "text/html", "UTF-8", null);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The text is appended as given, so setQuestion_text("3") shows "Question 3".
        read.setText("Question "+ question_text);
        return view;
    }

}
