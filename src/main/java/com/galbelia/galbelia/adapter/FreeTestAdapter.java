/*
 * Shows test categories as a list, one row per TestCategory, with each row showing only that
 * category's sub-category text in the free_test_menu_with_divider layout.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestCategory;

import java.util.ArrayList;

public class FreeTestAdapter extends ArrayAdapter<TestCategory> {
    ArrayList<TestCategory> testCategories;

    public FreeTestAdapter(Context context, ArrayList<TestCategory> testCategories) {
        // Passing 0 as the layout resource works because getView inflates its own row layout.
        super(context, 0, testCategories);
        this.testCategories = testCategories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list has no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.free_test_menu_with_divider, parent, false);
        }
        TextView categoryName = convertView.findViewById(R.id.category_name);
        // If filling the text throws, the exception is printed and the row is still returned.
        try {
            categoryName.setText(testCategories.get(position).getSub_category());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
