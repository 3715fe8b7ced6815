/*
 * Shows a list of course tests as rows of a name and one action button, whose label, enabled
 * state, background and click target are chosen from the test's status string. A "scheduled" test
 * shows its scheduled time and disables both button and row; "is_live" leads to AboutTestActivity,
 * "completed" to TestResultActivity, and any other status to TakeTestActivity, each receiving the
 * CourseTest as the "test" extra. For "is_live" and other-status rows, a listener set through
 * setOnItemClicklistener receives the position and the activity is not started; "completed" rows
 * start their activity whether or not a listener is set.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.galbelia.galbelia.test.result.TestResultActivity;

import java.util.ArrayList;

public class TestArrayAdapter extends RecyclerView.Adapter<TestArrayAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; rows are read from it by index at bind time and again when
     * clicked.
     */
    ArrayList<CourseTest> courseTests;
    /**
     * Used to start the target activities and to load the button background drawables.
     */
    Context context;

    /**
     * Null by default, in which case the live and other-status rows start their activity directly.
     */
    private OnItemClickListener mListener; // Add a reference to the listener

    // Define an interface for the click listener
    public interface OnItemClickListener {
        /**
         * Receives the adapter position that was captured when the row was bound.
         */
        void onItemClick(int position);
    }

    // Set the click listener
    public void setOnItemClicklistener(OnItemClickListener listener) {
        mListener = listener;
    }


    public TestArrayAdapter(ArrayList<CourseTest> courseTests, Context context) {
        this.courseTests = courseTests;
        this.context = context;
    }

    @NonNull
    @Override
    public TestArrayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; the status is applied only in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_test, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestArrayAdapter.ViewHolder holder, final int position) {

        holder.test_name.setText(courseTests.get(position).getTest_name());

         // Status is compared with equals on the returned string, so a null status throws a
         // NullPointerException here before any branch runs.
         if(courseTests.get(position).getStatus().equals("scheduled")){
            holder.take_test.setText("Scheduled : "+courseTests.get(position).getScheduled_for());
            // A disabled view does not fire its click listener, so disabling both the button and
            // the row also stops listeners left on a recycled holder by an earlier bind from
            // firing.
            holder.take_test.setEnabled(false);
            holder.itemView.setEnabled(false);
             holder.take_test.setBackground(context.getResources().getDrawable(R.drawable.border_curved_scheduled));

         }else if(courseTests.get(position).getStatus().equals("is_live")){
            holder.take_test.setText("Take Test");
            // Each non-scheduled branch enables the button and row again, because a holder last
            // bound to a scheduled test would otherwise stay disabled.
            holder.take_test.setEnabled(true);
             holder.itemView.setEnabled(true);

            holder.take_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at this bind; if the list changes without a
                    // rebind it may point at another test, and an index past the end is caught and
                    // only logged.
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    } else {
                        try {
                            context.startActivity(new Intent(context, AboutTestActivity.class).putExtra("test",courseTests.get(position)));
                        }catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

             holder.take_test.setBackground(context.getResources().getDrawable(R.drawable.border_curved_in_progress));

             // A tap anywhere on the row does the same as a tap on the button.
             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (mListener != null) {
                         mListener.onItemClick(position);
                     } else {
                         try {
                             context.startActivity(new Intent(context, AboutTestActivity.class).putExtra("test",courseTests.get(position)));
                         }catch (IndexOutOfBoundsException e) {
                             e.printStackTrace();
                         }
                     }

                 }
             });


         }else if(courseTests.get(position).getStatus().equals("completed")){
             holder.take_test.setEnabled(true);
             holder.itemView.setEnabled(true);
             holder.take_test.setText("Review Test");
             holder.take_test.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     try {
                         context.startActivity(new Intent(context, TestResultActivity.class).putExtra("test",courseTests.get(position)));
                     }catch (IndexOutOfBoundsException e) {
                         e.printStackTrace();
                     }
                 }
             });
             holder.take_test.setBackground(context.getResources().getDrawable(R.drawable.border_curved_completed));


             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     try {
                         context.startActivity(new Intent(context, TestResultActivity.class).putExtra("test",courseTests.get(position)));
                     }catch (IndexOutOfBoundsException e) {
                         e.printStackTrace();
                     }
                 }
             });

            }else {
                // Any status string other than the three above falls here and is shown as in
                // progress, opening TakeTestActivity.
                holder.take_test.setText("In Progress");
             holder.take_test.setEnabled(true);
             holder.itemView.setEnabled(true);
            holder.take_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItemClick(position);
                    } else {
                        try {
                            context.startActivity(new Intent(context, TakeTestActivity.class).putExtra("test", courseTests.get(position)));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            holder.take_test.setBackground(context.getResources().getDrawable(R.drawable.border_curved_in_progress));

             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     if (mListener != null) {
                         mListener.onItemClick(position);
                     } else {
                         try {
                             context.startActivity(new Intent(context, TakeTestActivity.class).putExtra("test", courseTests.get(position)));
                         } catch (IndexOutOfBoundsException e) {
                             e.printStackTrace();
                         }
                     }

                 }
             });
         }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return courseTests!=null? courseTests.size() : 0;
    }

    /**
     * Looks up the name label and action button once per inflated row so later binds can reuse
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView test_name;
        Button take_test;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            test_name = itemView.findViewById(R.id.test_name);
            take_test = itemView.findViewById(R.id.take_test);

        }
    }


}
