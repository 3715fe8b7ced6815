package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.NmatPermutation;

import java.util.ArrayList;

/**
 * List of the section orders of an nmat test, one radio row each. The row tapped last is the
 * chosen order, returned by getLastPosition (0 until the user taps one).
 */
public class NmatArrayAdapter extends RecyclerView.Adapter<NmatArrayAdapter.ViewHolder> {

    private ArrayList<NmatPermutation> nmatPermutations;
    private Context context;
    /**
     * Starts at 0, so the first order is checked and counts as chosen before any tap.
     */
    private int lastPosition = 0;

    public NmatArrayAdapter(ArrayList<NmatPermutation> nmatPermutations, Context context) {
        this.nmatPermutations = nmatPermutations;
        this.context = context;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; with false the row is not attached, since
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nmat_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The section names in their order, joined by arrows.
        holder.section_order.setText(TextUtils.join(" \u2192 ", nmatPermutations.get(position).getName()));
        // The check comes from lastPosition, not the view, so a recycled row never keeps another
        // row's check.
        holder.section_order.setChecked(position == lastPosition);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return nmatPermutations != null ? nmatPermutations.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton section_order;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            section_order = itemView.findViewById(R.id.section_order);
            section_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes while the row's data is changing; the tap then keeps the
                    // old choice, and the redraw still runs.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        lastPosition = getAdapterPosition();
                    }
                    // Redraws every row so only the chosen one stays checked.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
