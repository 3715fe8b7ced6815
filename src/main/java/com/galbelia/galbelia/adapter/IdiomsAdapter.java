/*
 * Shows idioms as cards in a RecyclerView, each with a name, a detail line and a progress bar
 * filled from that idiom's progress value. Tapping any card opens IdiomQuestionsActivity, started
 * from the Context given to the constructor.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.activity.IdiomQuestionsActivity;
import com.galbelia.galbelia.data.Idioms;

import java.util.ArrayList;

public class IdiomsAdapter extends RecyclerView.Adapter<IdiomsAdapter.IdiomViewHolder> {

    private ArrayList<Idioms> idioms;
    private Context context;

    /**
     * The context is used only to start the questions activity when a card is tapped.
     */
    public IdiomsAdapter(ArrayList<Idioms> idioms, Context context) {
        this.idioms = idioms;
        this.context = context;
    }

    @NonNull
    @Override
    public IdiomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ideoms_card, parent, false);
        return new IdiomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IdiomViewHolder holder, int position) {
        Idioms idiom = idioms.get(position);
        holder.idiom_name.setText(idiom.getName());
        holder.idiom_detail.setText(idiom.getDetail());
        // The progress value goes straight to the bar, so how full the bar looks depends on the
        // bar's maximum.
        holder.idiom_progress.setProgress(idiom.getProgress());
        // A new click listener is set on every bind. It replaces the listener left from the item
        // this recycled card showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so every card opens the activity in the same way,
                // whatever its position.
                context.startActivity(new Intent(context, IdiomQuestionsActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards instead of throwing.
        return idioms != null ? idioms.size() : 0;
    }

    class IdiomViewHolder extends RecyclerView.ViewHolder {

        TextView idiom_name, idiom_detail;
        ProgressBar idiom_progress;

        IdiomViewHolder(@NonNull View itemView) {
            super(itemView);
            idiom_name = itemView.findViewById(R.id.idiom_name);
            idiom_detail = itemView.findViewById(R.id.idiom_detail);
            idiom_progress = itemView.findViewById(R.id.idiom_progress);
        }
    }
}
