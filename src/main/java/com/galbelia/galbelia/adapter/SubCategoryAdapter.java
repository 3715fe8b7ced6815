/*
 * Shows sub-category names as selectable chips, with the row at current_sub_category drawn in
 * white text on the blue rounded background. Rows are BaseViewHolder subclasses, and
 * onBindViewHolder hands each one its position through holder.onBind. When a listener is set, a
 * tap moves current_sub_category to that row and passes the row's EXAM_NAME_ID to onVideoClick. It
 * then calls notifyDataSetChanged, which rebinds every row so the highlight follows the selection.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.SubCategory;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private ArrayList<SubCategory> subCategories;
    private Context context;
    private OnVideoItemClickListener mListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int current_sub_category;


    public interface OnVideoItemClickListener {
        void onVideoClick(String exam_name_id);
    }

    public SubCategoryAdapter(Context context, ArrayList<SubCategory> subCategoryArrayList) {
        this.context = context;
        this.subCategories = subCategoryArrayList;
        current_sub_category = 0;
    }

    public void setOnItemClicklistener(OnVideoItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // All per-row work lives in the holder's onBind, with the position passed straight
        // through.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return subCategories != null ? subCategories.size(): 0;
    }

    public class ViewHolder extends BaseViewHolder {
        TextView sub_heading;

        public ViewHolder(View itemView) {
            super(itemView);
            sub_heading = itemView.findViewById(R.id.sub_heading);
        }

        @Override
        protected void clear() {
            sub_heading.setTextColor(Color.parseColor("#000000"));
            sub_heading.setBackground(null);
            sub_heading.setText("");
            sub_heading.setOnClickListener(null);
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            // The name is read from the list by position at bind time, and the click handler reads
            // it again at tap time.
            final SubCategory subCategory = subCategories.get(position);
            sub_heading.setText(subCategory.getEXAM_NAME());
            // Only the row whose position equals current_sub_category gets the white-on-blue style
            // here; after a tap on row 2, only position 2 matches.
            if( position == current_sub_category ){
                sub_heading.setTextColor(Color.parseColor("#ffffff"));
                sub_heading.setBackgroundResource(R.drawable.border_curved_blue);
            }
            sub_heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap changes nothing, not even the highlight, because
                    // the selection is updated only inside this check.
                    if( mListener != null ){
                        current_sub_category = position;
                        mListener.onVideoClick(subCategories.get(position).getEXAM_NAME_ID());
                        // Rebinds all rows, not just the two that changed, so the new selection is
                        // styled on the next bind pass.
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }


}
