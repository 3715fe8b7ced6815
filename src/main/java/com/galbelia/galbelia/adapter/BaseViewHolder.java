package com.galbelia.galbelia.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the view holders that bind by position: onBind keeps the position, which
 * getCurrentPosition returns, and clears the row before the subclass fills it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * The position as of the last bind. Unlike getAdapterPosition, it does not follow later moves
     * in the list.
     */
    private int current_position;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Resets what an earlier bind left on the row.
     */
    protected abstract void clear();

    /**
     * The position is stored before clear runs, so clear can read it. Subclasses call this first
     * and then fill the row.
     */
    public void onBind(int position) {
        current_position = position;
        clear();
    }

    public int getCurrentPosition() {
        return current_position;
    }
}
