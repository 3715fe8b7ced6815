/*
 * Lists courses by name in a RecyclerView and opens the purchase detail screen for a tapped
 * course. Each bind sets the row's name and a click listener. That listener puts the Course at
 * that position into an Intent for CoursePurchaseDetailActivity and starts it through the context
 * given to the constructor.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.activity.CoursePurchaseDetailActivity;
import com.galbelia.galbelia.data.Course;

import java.util.ArrayList;

public class TrendingCourseAdapter extends RecyclerView.Adapter<TrendingCourseAdapter.ViewHolder> {

    private ArrayList<Course> courses;
    private Context context;

    public TrendingCourseAdapter(ArrayList<Course> courses, Context context) {
        this.courses = courses;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trending_course, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.course_name.setText(courses.get(position).getName());
        // A new listener replaces the old one on every bind, so a recycled row opens the course it
        // was last bound to. The position it reads is the one passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v)
           {
               // The receiving activity reads the extra under the key "Course".
               context.startActivity(new Intent(context, CoursePurchaseDetailActivity.class)
               .putExtra("Course", courses.get(position)));
           }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder and its click listener are never
        // reached with it.
        return courses != null ? courses.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView course_name;
        public ViewHolder(@NonNull View v) {
            super(v);
            course_name = v.findViewById(R.id.course_name);
        }
    }
}
