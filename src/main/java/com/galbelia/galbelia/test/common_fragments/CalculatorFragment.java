/*
 * Keeps a running total in result, the typed number in entry and a pending operator, shared by the
 * button listeners and evaluate. An operator or equals press first folds the typed number into
 * result with the operator chosen before it, and only then stores the new one. So 2 + 3 x 4 =
 * gives 5 at x and 20 at =, not 14. Equals keeps the result, so a following operator goes on from
 * it.
 */
package com.galbelia.galbelia.test.common_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbelia.galbelia.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Basic on-screen calculator: digits, point, + - x /, = and clear. An operator works on the result
 * so far and the number typed after it, left to right; a division by zero shows "Error".
 */
public class CalculatorFragment extends DialogFragment {
    TextView calculator_display;
    /**
     * The number being typed, "" when none.
     */
    String entry = "";
    /**
     * The operator waiting for its second number, "" when none.
     */
    String operator = "";
    /**
     * The running total. It is 0 at start and again after clear or an error.
     */
    double result = 0;

    /**
     * Entry i is the button for digit i, which the listener loop relies on to give each button its
     * digit.
     */
    private static final int[] DIGIT_IDS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        calculator_display = view.findViewById(R.id.calculator_display);

        for (int i = 0; i < DIGIT_IDS.length; i++) {
            final String digit = String.valueOf(i);
            view.findViewById(DIGIT_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A lone "0" is replaced, so 0 then 7 gives "7", not "07". "0." is not "0", so
                    // digits after the point are appended.
                    entry = entry.equals("0") ? digit : entry + digit;
                    calculator_display.setText(entry);
                }
            });
        }
        view.findViewById(R.id.btn_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entry.contains(".")) {
                    // A point on an empty entry becomes "0.", so parseDouble never gets a bare
                    // point. A second point is ignored.
                    entry = entry.isEmpty() ? "0." : entry + ".";
                }
                calculator_display.setText(entry);
            }
        });

        View.OnClickListener operatorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number typed, nothing is evaluated and the press only replaces the
                // pending operator, so + then - leaves -.
                if (!entry.isEmpty()) {
                    evaluate();
                }
                // The button text is the operator, and evaluate compares it with the calculator
                // string resources, so the two must match.
                operator = ((Button) v).getText().toString();
            }
        };
        view.findViewById(R.id.btn_add).setOnClickListener(operatorListener);
        view.findViewById(R.id.btn_subtract).setOnClickListener(operatorListener);
        view.findViewById(R.id.btn_multiply).setOnClickListener(operatorListener);
        view.findViewById(R.id.btn_divide).setOnClickListener(operatorListener);

        view.findViewById(R.id.btn_equals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entry.isEmpty()) {
                    evaluate();
                }
                // With no operator, a number typed next replaces the kept result, while an
                // operator pressed next goes on from it.
                operator = "";
            }
        });
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                calculator_display.setText("0");
            }
        });
        return view;
    }

    /**
     * Applies the waiting operator to the result and the typed number (with no operator the typed
     * number becomes the result) and shows the result.
     */
    private void evaluate() {
        double value = Double.parseDouble(entry);
        entry = "";
        if (operator.equals(getString(R.string.calculator_add))) {
            result = result + value;
        } else if (operator.equals(getString(R.string.calculator_subtract))) {
            result = result - value;
        } else if (operator.equals(getString(R.string.calculator_multiply))) {
            result = result * value;
        } else if (operator.equals(getString(R.string.calculator_divide))) {
            // Dividing by zero becomes NaN so that the error branch below handles it.
            result = value == 0 ? Double.NaN : result / value;
        } else {
            result = value;
        }
        // An overflow to infinity also shows the error. The reset makes the next number start from
        // nothing.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            reset();
            calculator_display.setText(R.string.calculator_error);
            return;
        }
        // Twelve significant digits hide binary rounding, e.g. 0.1 + 0.2 shows "0.3".
        calculator_display.setText(new BigDecimal(result).round(new MathContext(12)).stripTrailingZeros().toPlainString());
    }

    private void reset() {
        entry = "";
        operator = "";
        result = 0;
    }
}
