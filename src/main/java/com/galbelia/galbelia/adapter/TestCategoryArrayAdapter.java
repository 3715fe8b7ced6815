/*
 * Shows a list of test categories in which each item picks one of two row layouts from its
 * isTest() flag. Items with isTest() true use the course layout, whose take-test button reports
 * the row position to a listener set with setmListener; the rest use the category layout, whose
 * view button starts FreeTestActivity with the row position as "tab_position". getItemViewType
 * decides the layout when a holder is created, and onBindViewHolder asks it again to choose which
 * holder cast to make, so both must give the same answer for an item.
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
import com.galbelia.galbelia.activity.FreeTestActivity;
import com.galbelia.galbelia.data.TestCategory;
import com.galbelia.galbelia.utilities.GalbeLiaUtils;

import java.util.ArrayList;

public class TestCategoryArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TestCategory> testCategories;
    private Context context;
    private OnItemClickListener mListener; // Add a reference to the listener

    public TestCategoryArrayAdapter(ArrayList<TestCategory> testCategories, Context context) {
        this.testCategories = testCategories;
        this.context = context;
    }

    // Define an interface for the click listener
    public interface OnItemClickListener {
        void onTakeTest(int position);
    }

    public OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Type 0 marks a test item and 1 a category; if reading the item throws, for example for a
     * position past the end of the list, the error is logged and the row is treated as a category.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (testCategories.get(position).isTest()){
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets the category layout; type 0, and any other value, gets the course
        // layout with a CourseViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_with_tests, parent, false);
            return new ViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
            return new TestCategoryArrayAdapter.CourseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Unlike getItemViewType, this lookup is not wrapped in a try, so a bad position throws
        // here.
        TestCategory category = testCategories.get(position);

        // The casts below hold only if the item still reports the same type it had when this
        // holder was created.
        if (getItemViewType(position) == 0){

            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            courseViewHolder.test_name.setText(GalbeLiaUtils.capitalizeEveryWord(category.getSub_category()));
            courseViewHolder.take_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing; the reported position is the one
                    // captured at this bind.
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onTakeTest(position);
                    }

                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.category_name.setText(GalbeLiaUtils.capitalizeEveryWord(category.getSub_category()));
            viewHolder.view_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The extra is this row's index in the whole list, so the third row sends
                        // 2; a failure to start the activity is logged, not rethrown.
                        context.startActivity(new Intent(context, FreeTestActivity.class).putExtra("tab_position",position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return testCategories!=null? testCategories.size() : 0;
    }

    /**
     * Holder for category rows: a name label and a button that opens the free test screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView category_name;
        Button view_test;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            category_name = itemView.findViewById(R.id.category_name);
            view_test = itemView.findViewById(R.id.view_test);
        }
    }

    /**
     * Holder for test rows: the test name and a take-test button.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView test_name;
        Button take_test;

        public CourseViewHolder(@NonNull View itemView) {

            super(itemView);
            test_name = itemView.findViewById(R.id.test_name);
            take_test = itemView.findViewById(R.id.take_test);

        }
    }

}
