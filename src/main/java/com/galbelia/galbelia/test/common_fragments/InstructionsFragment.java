/*
 * Shows a block of HTML instructions in a pop-up with a close icon. The caller must pass the HTML
 * through setInstructions before the view is created. onCreateView reads the field once and hands
 * it to the WebView, so a later call does not change a view already shown. onCreateDialog only
 * shapes the window.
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

import com.galbelia.galbelia.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class InstructionsFragment extends BottomSheetDialogFragment {
    WebView test_details;
    ImageView close;
    /**
     * HTML to render. It lives only in this field, not in the fragment arguments, so any new
     * instance starts with null.
     */
    String instructions;

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout contentView = new RelativeLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain Dialog replaces the base class's sheet dialog, so the window settings below
        // decide its shape.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);


        // The transparent window lets the layout's own background show. The window spans the full
        // width and is as tall as its content, and ADJUST_PAN moves it up instead of resizing it
        // when a keyboard opens.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        test_details = view.findViewById(R.id.test_details);
        close = view.findViewById(R.id.close);
        test_details.loadDataWithBaseURL(null, instructions, "text/html", "UTF-8", null);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
