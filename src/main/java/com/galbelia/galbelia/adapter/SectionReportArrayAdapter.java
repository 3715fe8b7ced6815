/*
 * Fills one list row per test section with that section's results: attempted count, correct and
 * incorrect counts, score, percentile, total time, and an accuracy and an efficiency percentage
 * for each of the easy, medium and hard levels, plus an optional cut-off line. The section list
 * comes from the caller, and getItemCount and onBindViewHolder both read it by position. Each view
 * holder looks up its text views once. Each bind then rewrites all of them, so a recycled row
 * shows only the current section. Elapsed time is turned into text by getTimeFromSeconds.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestSection;

import java.util.ArrayList;

public class SectionReportArrayAdapter extends RecyclerView.Adapter<SectionReportArrayAdapter.ViewHolder> {

    private ArrayList<TestSection> testSections;
    private Context context;

    public SectionReportArrayAdapter(ArrayList<TestSection> testSections, Context context) {
        this.testSections = testSections;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        holder.section_name.setText(testSections.get(position).getName());

        // Attempted is total questions minus unattempted, shown over the total: 50 questions with
        // 10 unattempted gives "40 / 50".
        holder.attempted.setText((testSections.get(position).getTotal_questions() - testSections.get(position).getTotal_unattempted()) + " / " + testSections.get(position).getTotal_questions());
        // Concatenating an empty string turns the number into text, because an int passed straight
        // to setText would be read as a string resource id.
        holder.correct.setText(testSections.get(position).getTotal_correct() + "");
        holder.incorrect.setText(testSections.get(position).getTotal_incorrect() + "");
        holder.score.setText(testSections.get(position).getScore() + "");
        holder.percentile.setText(testSections.get(position).getPercentile() + "");
        holder.total_time_taken.setText("Total Time : " + getTimeFromSeconds(testSections.get(position).getElapsed_time()));


        // Accuracy for a level is correct answers as a share of answered ones. It stays 0 unless
        // the correct count is positive, which also keeps the divisor from being zero.
        float easy_percentage = 0;
        float hard_percentage = 0;
        float med_percentage = 0;


        if (testSections.get(position).getEasy_correct() > 0) {
            // Example: 6 correct and 2 incorrect easy answers give 6 * 100 / 8 = 75. The 100f
            // makes the division floating point, so the fraction survives until rounding.
            easy_percentage = (testSections.get(position).getEasy_correct() * 100f) / ((testSections.get(position).getEasy_correct() + testSections.get(position).getEasy_incorrect()));
        }
        if (testSections.get(position).getHard_correct() > 0) {
            hard_percentage = (testSections.get(position).getHard_correct() * 100f) / ((testSections.get(position).getHard_correct() + testSections.get(position).getHard_incorrect()));
        }
        if (testSections.get(position).getMedium_correct() > 0) {
            med_percentage = (testSections.get(position).getMedium_correct() * 100f) / ((testSections.get(position).getMedium_correct() + testSections.get(position).getMedium_incorrect()));
        }


        // Math.round goes to the nearest whole percent, so 66.67 is shown as "67 %".
        holder.easy_accurate.setText(Math.round(easy_percentage) + " %");
        // A zero percentage with no incorrect answers means the level has no positive correct
        // count and no wrong answers, so "NA" replaces the "0 %" set just above. 0 correct with 3
        // incorrect still shows "0 %".
        if (easy_percentage == 0 && testSections.get(position).getEasy_incorrect() == 0) {
            holder.easy_accurate.setText("NA");
        }
        holder.medium_accurate.setText(Math.round(med_percentage) + " %");
        if (med_percentage == 0 && testSections.get(position).getMedium_incorrect() == 0) {
            holder.medium_accurate.setText("NA");
        }
        holder.hard_accurate.setText(Math.round(hard_percentage) + " %");
        if (hard_percentage == 0 && testSections.get(position).getHard_incorrect() == 0) {
            holder.hard_accurate.setText("NA");
        }
        // Efficiency divides the time spent on correct answers by that time plus the level's time
        // spent. Like accuracy, it stays 0 unless the correct time is positive.
        float easy_eff = 0;
        float hard_eff = 0;
        float med_eff = 0;

        if (testSections.get(position).getEasy_correct_time_spent() > 0) {
            // Example: 30 seconds on correct easy answers and 90 seconds spent give 30 * 100 / (30
            // + 90) = 25, shown as "25 %".
            easy_eff = (testSections.get(position).getEasy_correct_time_spent() * 100f) / ((testSections.get(position).getEasy_correct_time_spent() + testSections.get(position).getEasy_time_spent()));
        }
        if (testSections.get(position).getHard_correct_time_spent() > 0) {
            hard_eff = (testSections.get(position).getHard_correct_time_spent() * 100f) / ((testSections.get(position).getHard_correct_time_spent() + testSections.get(position).getHard_time_spent()));
        }
        if (testSections.get(position).getMedium_correct_time_spent() > 0) {
            med_eff = (testSections.get(position).getMedium_correct_time_spent() * 100f) / ((testSections.get(position).getMedium_correct_time_spent() + testSections.get(position).getMedium_time_spent()));
        }


        holder.easy_eff.setText(Math.round(easy_eff) + " %");
        holder.medium_eff.setText(Math.round(med_eff) + " %");
        holder.hard_eff.setText(Math.round(hard_eff) + " %");

        // "NA" appears only when efficiency is 0 and no time was spent on the level. Time spent
        // with no correct time keeps "0 %".
        if (easy_eff == 0 && testSections.get(position).getEasy_time_spent() == 0) {
            holder.easy_eff.setText("NA");
        }
        if (med_eff == 0 && testSections.get(position).getMedium_time_spent() == 0) {
            holder.medium_eff.setText("NA");
        }
        if (hard_eff == 0 && testSections.get(position).getHard_time_spent() == 0) {
            holder.hard_eff.setText("NA");
        }

        try {
            // The view is shown only when the section has a cut-off and hidden otherwise, so a
            // recycled row does not keep an earlier section's cut-off text.
            if (testSections.get(position).isHas_cut_off()) {
                holder.cut_off.setVisibility(View.VISIBLE);
                if (testSections.get(position).isCut_off_cleared()) {
                    holder.cut_off.setText("Cut Off : Clear ( Marks: " + testSections.get(position).getCut_off_exam() + " )");
                } else {
                    holder.cut_off.setText("Cut Off : Not Clear ( Marks: " + testSections.get(position).getCut_off_exam() + " )");
                }
            } else {
                holder.cut_off.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // An exception while reading or showing the cut-off is printed and swallowed, so the
            // rest of the row stays bound.
            ex.printStackTrace();
        }


    }


    /**
     * Treats the value as a count of seconds: 3725 gives 1 Hrs 02 Mins 05 Secs.
     * Hours wrap at 24, so a full day or more is dropped.
     */
    private String getTimeFromSeconds(long time) {
        long seconds = time % 60;
        time /= 60;
        long minutes = time % 60;
        time /= 60;
        long hours = time % 24;
        return String.format("%d Hrs %02d Mins %02d Secs", hours, minutes, seconds);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives no rows.
        return testSections != null ? testSections.size() : 0;
    }

    /**
     * Holds the row's text views, looked up once when item_section_report is inflated and reused
     * on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView section_name, attempted, correct, incorrect, score, percentile, total_time_taken, cut_off, easy_accurate, medium_accurate,
                hard_accurate, easy_eff, medium_eff, hard_eff;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            section_name = itemView.findViewById(R.id.section_name);
            attempted = itemView.findViewById(R.id.attempted);
            correct = itemView.findViewById(R.id.correct);
            incorrect = itemView.findViewById(R.id.incorrect);
            score = itemView.findViewById(R.id.score);
            percentile = itemView.findViewById(R.id.percentile);
            total_time_taken = itemView.findViewById(R.id.total_time_taken);
            cut_off = itemView.findViewById(R.id.cut_off);
            easy_accurate = itemView.findViewById(R.id.easy_accurate);
            medium_accurate = itemView.findViewById(R.id.medium_accurate);
            hard_accurate = itemView.findViewById(R.id.hard_accurate);
            easy_eff = itemView.findViewById(R.id.easy_eff);
            medium_eff = itemView.findViewById(R.id.medium_eff);
            hard_eff = itemView.findViewById(R.id.hard_eff);
        }
    }

}
