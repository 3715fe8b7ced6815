/*
 * Lists free video categories as tappable headings in a RecyclerView and keeps one of them
 * highlighted as the current choice. The adapter holds the selected index. Each ViewHolder reads
 * that index while binding. On a tap, the ViewHolder updates the index, tells the registered
 * OnVideoItemClickListener and asks for a full rebind so the highlight moves. Taps are acted on
 * only after setOnItemClicklistener has supplied a listener.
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
import com.galbelia.galbelia.data.FreeVideoCategory;

import java.util.ArrayList;

public class FreeVideoCategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private ArrayList<FreeVideoCategory> freeVideoCategories;
    private OnVideoItemClickListener listener;
    /**
     * Index of the highlighted category. It starts at 0, so the first item shows as selected
     * before any tap.
     */
    private int current_sub_category;

    public FreeVideoCategoryAdapter(Context context, ArrayList<FreeVideoCategory> freeVideoCategories) {
        this.context = context;
        this.freeVideoCategories = freeVideoCategories;
        this.current_sub_category = 0;
    }

    public void setOnItemClicklistener(OnVideoItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return freeVideoCategories != null ? freeVideoCategories.size() : 0;
    }

    public interface OnVideoItemClickListener {
        void onVideoCategoryClick(int position);
    }

    public class ViewHolder extends BaseViewHolder {
        TextView sub_heading;

        public ViewHolder(View view) {
            super(view);
            sub_heading = view.findViewById(R.id.sub_heading);
        }

        @Override
        protected void clear() {
            // Restores the unselected look: black text, no background, empty text and no click
            // handler.
            sub_heading.setTextColor(Color.parseColor("#000000"));
            sub_heading.setBackground(null);
            sub_heading.setText("");
            sub_heading.setOnClickListener(null);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            FreeVideoCategory category = freeVideoCategories.get(position);
            sub_heading.setText(category.getName());

            // Only the selected row gets white text on the curved blue border. Other rows get no
            // colour here.
            if (position == current_sub_category) {
                sub_heading.setTextColor(Color.parseColor("#ffffff"));
                sub_heading.setBackgroundResource(R.drawable.border_curved_blue);
            }
            sub_heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected, or tapping with no listener set,
                    // does nothing. Example: with 0 selected, tapping position 2 stores 2, calls
                    // the listener with 2, then rebinds every row so that row 2 draws as selected.
                    if (listener != null && current_sub_category != position) {
                        current_sub_category = position;
                        listener.onVideoCategoryClick(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
