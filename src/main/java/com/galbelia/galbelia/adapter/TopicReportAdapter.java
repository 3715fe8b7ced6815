/*
 * Shows one row per TopicTest in a RecyclerView, turning each test's category, sub-category,
 * accuracy and average time into text. RecyclerView asks getItemCount for the row count and
 * inflates rows with onCreateViewHolder, whose ViewHolder looks up its four TextViews once. It
 * then fills those views by position in onBindViewHolder.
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
import com.galbelia.galbelia.data.TopicTest;

import java.util.ArrayList;

public class TopicReportAdapter extends RecyclerView.Adapter<TopicReportAdapter.ViewHolder> {

    private ArrayList<TopicTest> topicTests;
    private Context context;

    public TopicReportAdapter(ArrayList<TopicTest> tests, Context context){
        this.topicTests = tests;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return topicTests != null ? topicTests.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_report_rv, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.category.setText(topicTests.get(position).getQuestion_category());
        holder.topic.setText(topicTests.get(position).getQuestion_sub_category());
        // Scales the value by 100 and rounds it to a whole number, so 0.756 becomes 75.6, then 76,
        // shown as "76%".
        holder.accuracy.setText(Math.round(topicTests.get(position).getAccuracy() * 100d) + "%");
        holder.avg_time.setText(getTimeFromSeconds(topicTests.get(position).getAvg_time()));
    }

    // Splits the value into minutes (mod 60) and remaining seconds
    private String getTimeFromSeconds(long time) {
        // Hours are dropped: 3725 gives 3725 / 60 = 62, then 62 % 60 = 2, and 3725 % 60 = 5, so
        // the text is "02 Mins 05 Secs".
        return String.format("%02d Mins %02d Secs",
                time / 60L % 60L,
                time % 60L);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView category, topic, accuracy, avg_time;
        public ViewHolder(@NonNull View v) {
            super(v);
            category = v.findViewById(R.id.category);
            topic = v.findViewById(R.id.topic);
            accuracy = v.findViewById(R.id.accuracy);
            avg_time = v.findViewById(R.id.avg_time);
        }
    }
}
